// Stand-in for the Baidu map SDK's MKBusLineResult: empty, never produced.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}

// Stand-in for the Baidu map SDK's MKShareUrlResult: empty, never produced.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}

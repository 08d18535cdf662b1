// Stand-in for the Baidu map SDK's MKPoiResult: empty, never produced.
package com.baidu.mapapi.search;

public class MKPoiResult {
}

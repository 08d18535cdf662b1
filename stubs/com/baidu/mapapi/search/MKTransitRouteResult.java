// Stand-in for the Baidu map SDK's MKTransitRouteResult: empty, never produced.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}

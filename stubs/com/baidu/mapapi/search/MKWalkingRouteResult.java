// Stand-in for the Baidu map SDK's MKWalkingRouteResult: empty, never produced.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}

// Stand-in for the Baidu map SDK's MKDrivingRouteResult: holds the stand-in's single plan.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) { this.plan = plan; }

	public MKRoutePlan getPlan(int index) { return plan; }
}

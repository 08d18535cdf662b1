// Stand-in for the Baidu map SDK's LocationData: the plain position shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude, longitude;
	public float accuracy, direction;
}

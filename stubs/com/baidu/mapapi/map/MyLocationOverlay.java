// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps its LocationData.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public LocationData data;
	public boolean compassEnabled;

	public MyLocationOverlay(MapView mapView) {}

	public void setData(LocationData d) { data = d; }
	public void enableCompass() { compassEnabled = true; }
	protected boolean dispatchTap() { return false; }
}

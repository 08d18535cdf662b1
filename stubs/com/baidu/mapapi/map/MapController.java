// Stand-in for the Baidu map SDK's MapController: sets its MapView's centre and zoom, no animation.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView view;

	MapController(MapView view) { this.view = view; }

	public void enableClick(boolean on) {}
	public void setZoom(float zoom) { view.zoom = zoom; }
	public void setCenter(GeoPoint p) { view.center = p; }
	public void animateTo(GeoPoint p) { view.center = p; }
}

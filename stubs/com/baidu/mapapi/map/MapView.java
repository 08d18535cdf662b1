// Stand-in for the Baidu map SDK's MapView: a plain view that draws nothing but keeps what the app gives it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<>();
	public GeoPoint center = new GeoPoint(0, 0);
	public float zoom;
	public int refreshCount;
	public PopupOverlay popup;

	public MapView(Context context) { super(context); }
	public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

	public MapController getController() { return controller; }
	public GeoPoint getMapCenter() { return center; }
	public float getZoomLevel() { return zoom; }
	public List<Overlay> getOverlays() { return overlays; }
	/**
	 * Here refresh only counts the calls; the Baidu MapView redraws the map and its overlays.
	 */
	public void refresh() { refreshCount++; }
	public void setBuiltInZoomControls(boolean on) {}
	public void onPause() {}
	public void onResume() {}
	public void destroy() {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onRestoreInstanceState(Bundle savedInstanceState) {}
}

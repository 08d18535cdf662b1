// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its markers; tapping marker i = onTap(i).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay extends Overlay {
	private final ArrayList<OverlayItem> items = new ArrayList<>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {}

	public void addItem(OverlayItem item) { items.add(item); }
	public ArrayList<OverlayItem> getAllItem() { return items; }
	public OverlayItem getItem(int index) { return items.get(index); }
	public boolean onTap(int index) { return false; }
	public boolean onTap(GeoPoint p, MapView mapView) { return false; }
}

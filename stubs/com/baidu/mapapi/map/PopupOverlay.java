// Stand-in for the Baidu map SDK's PopupOverlay: the map keeps it (MapView.popup); tests tap it via listener.onClickedPopup(i).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	public final PopupClickListener listener;
	public Bitmap[] bitmaps;
	public GeoPoint point;
	public boolean shown;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.listener = listener;
		mapView.popup = this;
	}

	public void showPopup(Bitmap bitmap, GeoPoint p, int yOffset) { showPopup(new Bitmap[] { bitmap }, p, yOffset); }

	public void showPopup(Bitmap[] bitmaps, GeoPoint p, int yOffset) {
		this.bitmaps = bitmaps;
		this.point = p;
		shown = true;
	}

	public void hidePop() { shown = false; }
}

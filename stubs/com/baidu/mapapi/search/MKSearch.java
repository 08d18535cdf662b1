// Stand-in for the Baidu map SDK's MKSearch: host Geocoder for addresses, straight lines for routes.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint p) {
		String city = LocationClient.city(manager.context, p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
		final MKAddrInfo info = city == null ? null : new MKAddrInfo();
		if (info != null) info.addressComponents.city = city;
		main.post(() -> listener.onGetAddrResult(info, info == null ? 100 : 0));
		return 0;
	}

	/**
	 * Unlike the real SDK, which can also search by node name within the given city, this uses
	 * only the nodes' points.
	 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult res = start.pt == null || end.pt == null ? null
				: new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
		main.post(() -> listener.onGetDrivingRouteResult(res, res == null ? 100 : 0));
		return 0;
	}
}

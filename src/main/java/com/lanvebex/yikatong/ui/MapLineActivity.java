/*
 * Shows a route map for one shop, passed as a ShopDetailInfo extra named info. The map centres on
 * the shop at zoom 14 with a marker. If a location fix exists, it also adds a my-location overlay
 * and starts a driving search from there to the shop. The search listener draws the route only
 * when the result arrives, so the route appears after the screen is already shown.
 */
package com.lanvebex.yikatong.ui;

import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.application.MyApplication;
import com.lanvebex.yikatong.bean.ShopDetailInfo;

/**
 * @功能简述 : 路线：地图以商家为中心，标出商家和我的位置，并显示从我到商家的驾车路线
 */
public class MapLineActivity extends BaseActivity {
	private MapView mMapView;
	private ShopDetailInfo info;
	private MKSearch mMKSearch;

	@Override
	protected void loadViewLayout() {
		MyApplication app = (MyApplication) getApplication();
		// 地图控件创建前先初始化地图管理
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			// Stored on the application, so later map screens and the MKSearch.init call below
			// reuse the same initialized manager.
			app.mBMapManager.init(new MyApplication.MyGeneralListener());
		}
		setContentView(R.layout.map);
		// The extra must be present with numeric lat and lng strings. processLogic parses them
		// without checks, so a missing extra or a bad number throws there.
		info = (ShopDetailInfo) getIntent().getSerializableExtra("info");
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.map_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		// This layout's button1 has no use on this screen.
		findViewById(R.id.button1).setVisibility(View.GONE);
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void processLogic() {
		GeoPoint shop = toGeoPoint(info.lat, info.lng);
		MapController controller = mMapView.getController();
		controller.setZoom(14);
		controller.setCenter(shop);

		// 商家标注
		ItemizedOverlay shopOverlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		shopOverlay.addItem(new OverlayItem(shop, info.title, info.address));
		mMapView.getOverlays().add(shopOverlay);

		// 我的位置（最近一次定位）及到商家的路线
		if (MyApplication.lat != null && MyApplication.lng != null) {
			GeoPoint me = toGeoPoint(MyApplication.lat, MyApplication.lng);
			// LocationData takes degrees, so the microdegree values are divided back; for example,
			// 39915000 becomes 39.915.
			LocationData locData = new LocationData();
			locData.latitude = me.getLatitudeE6() / 1e6;
			locData.longitude = me.getLongitudeE6() / 1e6;
			MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mMapView);
			myLocationOverlay.setData(locData);
			mMapView.getOverlays().add(myLocationOverlay);

			MKPlanNode start = new MKPlanNode();
			start.pt = me;
			MKPlanNode end = new MKPlanNode();
			end.pt = shop;
			mMKSearch = new MKSearch();
			mMKSearch.init(((MyApplication) getApplication()).mBMapManager, new RouteSearchListener());
			// The city arguments are null because both ends are given as coordinates. The result
			// arrives later through RouteSearchListener.
			mMKSearch.drivingSearch(null, start, null, end);
		}
		// Redraws the shop and location overlays now; the route triggers its own refresh when it
		// arrives.
		mMapView.refresh();
	}

	private GeoPoint toGeoPoint(String lat, String lng) {
		// Converts decimal-degree strings to integer microdegrees, truncating, so "39.9150001"
		// gives 39915000. Null or non-numeric input throws from parseDouble.
		return new GeoPoint((int) (Double.parseDouble(lat) * 1e6), (int) (Double.parseDouble(lng) * 1e6));
	}

	/** 只用驾车路线结果 */
	private class RouteSearchListener implements MKSearchListener {
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
			// A nonzero error code or a null result means there is no route; the map keeps just
			// the markers.
			if (iError != 0 || result == null) {
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(MapLineActivity.this, mMapView);
			// Only the first route of the first plan is drawn.
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
		}

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {}
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {}
		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {}
		@Override
		public void onGetPoiResult(MKPoiResult result, int arg1, int iError) {}
		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {}
	}
}

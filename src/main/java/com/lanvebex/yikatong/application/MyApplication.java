/*
 * Holds app-wide state in statics: the chosen city, which starts as the all-country string, and
 * the latest latitude and longitude as strings. onCreate sets the singleton and registers a
 * location listener. That listener fills lat, lng and isLocated, and writes the city into
 * mLocationResult, a placeholder TextView that other screens can replace with their own label.
 */
package com.lanvebex.yikatong.application;

import android.app.Application;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.lanvebex.yikatong.R;

/**
 * @功能简述 : 全局应用：当前城市、定位结果与地图管理
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	/** 当前选择的城市，开始为全城 */
	public static String curCity;
	/** 最近一次定位的纬度、经度 */
	public static String lat, lng;
	/** 是否已收到定位 */
	public static boolean isLocated = false;

	public LocationClient mLocationClient;
	/** 显示定位城市的控件，首页会换成自己的城市标签 */
	public TextView mLocationResult;
	public BMapManager mBMapManager;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		curCity = getString(R.string.all_country);
		mLocationResult = new TextView(this);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * 定位结果：保存经纬度，显示城市
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Stored as decimal strings, so 39.915 becomes "39.915". Readers parse them back with
			// Double.parseDouble.
			lat = location.getLatitude() + "";
			lng = location.getLongitude() + "";
			isLocated = true;
			if (location.getCity() != null) {
				mLocationResult.setText(location.getCity());
			}
		}
	}

	/** 地图引擎的状态监听 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}

/*
 * Shows a map with the device's location and markers for nearby shops fetched from a server.
 * onCreate sets up the map, a search object and a location client that reports every 5000 ms. Each
 * location callback may reload shops when the map center has moved past a zoom-dependent distance,
 * and loads shops around the device on the first valid fix or after a manual request. getdata
 * sends the query, and its callback appends each shop to points as a delimited string before
 * initOverlay builds a marker overlay and popup views from that list. Tapping a marker parses its
 * string back into the popup; tapping the popup opens the shop detail screen.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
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
import com.lanvebex.yikatong.baidu.BMapUtil;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Shop;
import com.lanvebex.yikatong.bean.ShopInfo;
import com.lanvebex.yikatong.util.LogUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.mycache.ImageLoader;

@SuppressLint({"HandlerLeak", "ResourceAsColor"})
public class OverlayDemo1 extends BaseActivity {
	public final String TAG = "OverlayDemo1";

	// Last device coordinates written by the location callback; static, so every instance of this
	// activity shares them.
	public static double curLat = 0.0, curLon = 0.0;

	// 定位相关
	LocationClient mLocClient;
	Button requestLocButton;
	// Only LOC has behaviour: the button handler ignores the other values.
	private enum E_BUTTON_TYPE {
		LOC,
		COMPASS,
		FOLLOW
	}

	// Set to LOC in onCreate, so each button click requests a location.
	private E_BUTTON_TYPE mCurBtnType;

	private ImageView iv_img;
	private TextView addr,title,num,distance;
	private RatingBar bar;

	private MapView mMapView = null;
	private MapController mMapController = null;
	// 用MapView构造ItemizedOverlay
	private MyOverlay mOverlay = null;
	// 弹出泡泡图层，浏览节点时使用
	private PopupOverlay pop = null; 
	// Copy of the items in the most recent marker overlay, rebuilt by initOverlay.
	private ArrayList<OverlayItem> mItems = null;
	// Inflated popup layout; popup is rendered to a bitmap on each marker tap, and the text and
	// image views are filled from it first.
	private View viewCache = null;
	private View popupInfo = null;
	private View popup = null;
	 private MapView.LayoutParams layoutParam = null;

	// 周边商家的分类id
	private String curCateId;
	// 周边商家的排列顺序方式
	private String curSort;
	// 周边商家所在的城市
	private String cur_cou;
	// 定位图层
	locationOverlay myLocationOverlay = null;

	// 被选中的Item
	private OverlayItem mCurItem = null;

	// mk检索对象
	private MKSearch mMKSearch;

	// Created in onCreate and overwritten on each fix; the location overlay draws from this same
	// object.
	LocationData locData = null;

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.d("OverlayDemo1", "onReceiveLocation");
			if (mMapView == null)
				return;
			// Compares the current map center, not the device position, with preLat/preLng, the
			// center of the last reload. A preLat of 0 means nothing has loaded yet, so the check
			// is skipped until the first fix seeds it.
			GeoPoint p = mMapView.getMapCenter();
			int zoom = (int) mMapView.getZoomLevel();
			if(preLat != 0){
				double diffLat = Math.abs(p.getLatitudeE6() / 1e6 - preLat);
				double diffLng = Math.abs(p.getLongitudeE6() / 1e6 - preLng);
				// Reload thresholds depend on the whole-number zoom and shrink as the map zooms in.
				// At zoom 14, for example, the center must move more than 0.001 degrees in latitude
				// or longitude. Zoom levels outside 3–19 never reload.
				switch (zoom) {
				case 3:
				case 4:
				case 5:
				case 6:
					if (diffLat > 0.1||diffLng > 0.1) {
						preLat = p.getLatitudeE6() / 1e6;
						preLng = p.getLongitudeE6() / 1e6;
						LogUtil.d("OverlayDemo1", "地图当前中心的经纬度：" + p.getLatitudeE6() / 1e6
								+ "----" + p.getLongitudeE6() / 1e6);
						getdata(p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
					}
					break;
				case 7:
				case 8:
				case 9:
				case 10:
					if (diffLat > 0.01||diffLng > 0.01) {
						preLat = p.getLatitudeE6() / 1e6;
						preLng = p.getLongitudeE6() / 1e6;
						LogUtil.d("OverlayDemo1", "地图当前中心的经纬度：" + p.getLatitudeE6() / 1e6
								+ "----" + p.getLongitudeE6() / 1e6);
						getdata(p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
					}
					break;
				case 11:
				case 12:
				case 13:
				case 14:
					if (diffLat > 0.001||diffLng > 0.001) {
						preLat = p.getLatitudeE6() / 1e6;
						preLng = p.getLongitudeE6() / 1e6;
						LogUtil.d("OverlayDemo1", "地图当前中心的经纬度：" + p.getLatitudeE6() / 1e6
								+ "----" + p.getLongitudeE6() / 1e6);
						getdata(p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
					}
					break;
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
					if (diffLat > 0.0001||diffLng > 0.0001) {
						preLat = p.getLatitudeE6() / 1e6;
						preLng = p.getLongitudeE6() / 1e6;
						LogUtil.d("OverlayDemo1", "地图当前中心的经纬度：" + p.getLatitudeE6() / 1e6
								+ "----" + p.getLongitudeE6() / 1e6);
						getdata(p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
					}
					break;
				default:
					break;
				}
			}
			if (location == null)
				return;
			// Chained assignment: the fix goes both into locData for drawing and into the shared
			// static fields.
			curLat = locData.latitude = location.getLatitude();
			curLon = locData.longitude = location.getLongitude();
			curCity = location.getCity();
			// A latitude of exactly 0 is treated as no valid fix.
			if (curLat != 0) {
				// Loads shops around the device once. It also seeds preLat/preLng, so the next
				// callbacks measure map movement from here. requestLocClick sets the flag again.
				if (needInitialLoad) {
					System.out.println(curLat+"--"+curLon);
					preLat = curLat;
					preLng = curLon;
					getdata(curLat, curLon);
					needInitialLoad = false;
				}
				// 反Geo搜索
				if (curCity == null || "".equals(curCity)) {
					// Coordinates go in as microdegrees, e.g. 30.5 becomes 30500000. The answer
					// arrives in MySearchListener.onGetAddrResult, which fills curCity.
					mMKSearch.reverseGeocode(new GeoPoint((int) (curLat * 1e6),
							(int) (curLon * 1e6)));
				}
			}
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				Log.d("LocationOverlay", "receive location, animate to it");
				// Same microdegree conversion as above.
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				// Cleared so later periodic fixes update the dot without recentring the map.
				// isFirstLoc is cleared below for the same reason.
				isRequest = false;
			}
			// 首次定位完成
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	// Registered with mLocClient in onCreate.
	public MyLocationListenner myListener = new MyLocationListenner();
	// 是否手动触发请求定位
	boolean isRequest = false;
	// 是否首次定位
	boolean isFirstLoc = true;
	/**
	 * 定位地图的圈圈类
	 */
	public class locationOverlay extends MyLocationOverlay 
	{	
		@SuppressLint("ValidFragment")
		public locationOverlay(MapView mapView)
		{
			super(mapView);
		}
		@Override
		protected boolean dispatchTap()
		{	
			TextView btn = new TextView(getApplicationContext());
			btn.setTextColor(getResources().getColor(R.color.white_color));
			btn.setBackgroundResource(R.drawable.toast_frame);
			btn.setText("我的位置");
			// 弹出图层在商家数据加载后才创建
			if (pop != null) {
				pop.showPopup(BMapUtil.getBitmapFromView(btn),
						new GeoPoint((int)(locData.latitude*1e6),(int) (locData.longitude* 1e6)),
						8);
			}
			return false;
		}
	}

	// Center of the last shop reload; 0 until the first valid fix.
	private double preLat;
	private double preLng;
	// True until the first load around the device; reset by requestLocClick.
	private boolean needInitialLoad = true;

	// Left empty: view lookup, layout and logic all happen directly in onCreate.
	@Override
	protected void findViewById() {
	}

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) this.getApplication();
		// The shared BMapManager is created and initialised once per application, before
		// setContentView inflates the layout holding the MapView.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(new MyApplication.MyGeneralListener());
		}
		setContentView(R.layout.map);

		// A missing extra gives -1, so the request then sends CateID "-1".
		curCateId = getIntent().getIntExtra("curCateId", -1) + "";
		cur_cou = getIntent().getStringExtra("cur_cou");
		curSort = getIntent().getStringExtra("cur_sort");
		// Without a sort extra the "nearby" sort is used, which makes getdata send ByTag "dist"
		// and Dist 20.
		if (curSort == null || "".equals(curSort)) {
			curSort = getString(R.string.sort_nearly);
		}
		LogUtil.d(TAG, "当前分类--id:" + curCateId + "当前城市--" + cur_cou);

		findViewById(R.id.map_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					}
				});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMKSearch = new MKSearch();
		// Bound to the application's map manager; its listener receives the reverse-geocode
		// results used to fill curCity.
		mMKSearch.init(MyApplication.getInstance().mBMapManager, new MySearchListener());

		setTitle("定位功能");

		// 定位初始化
		requestLocButton = (Button) findViewById(R.id.button1);
		mCurBtnType = E_BUTTON_TYPE.LOC;
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (mCurBtnType) {
				case LOC:
					// 手动定位请求
					requestLocClick();
					break;
				default:
					break;
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		
		// 地图初始化
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		// Starting at zoom 14 means the map center must move more than 0.001 degrees before a
		// reload.
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);

		// 初始化定位
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setPriority(2); // 设置定位优先级
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes about every 5000 ms; each one also drives the map-center reload check.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);

		// Started before the overlay exists, but locData is created first, so the overlay is given
		// the same object the callback fills.
		mLocClient.start();
		myLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
	}
	
	// Builds a request for the first page of five shops near lat/lon. The sort label picks ByTag:
	// smart → "id", good comments → "evaluate", lowest discount → "vipPrice", nearby → "dist". A
	// label matching none sends an empty ByTag.
	private void getdata(double lat,double lon) {
		final RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host).concat(
				"StoreByTag.html");
		String bytag = "";
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("Lng", lon+"");
		datas.put("Lat", lat+"");

		if (getString(R.string.zhineng_sort).equals(curSort)) {
			bytag = "id";
		}
		if (getString(R.string.sort_good_comment).equals(curSort)) {
			bytag = "evaluate";
		}
		if (getString(R.string.sort_zhekou_least).equals(curSort)) {
			bytag = "vipPrice";
		}
		if (getString(R.string.sort_nearly).equals(curSort)) {
			bytag = "dist";
			datas.put("Dist", "20");
		}

		datas.put("ByTag", bytag);
		datas.put("CateID", curCateId);
		datas.put("PageSize", "5");
		datas.put("PageNow", "1");
		// "全城" or no city sends an empty City. Any other name is UTF-8 URL-encoded; if encoding
		// fails, City is left out.
		if (cur_cou != null && !"".equals(cur_cou)) {
			if (cur_cou.equals("全城")) {
				datas.put("City", "");
			} else {
				try {
					datas.put("City", URLEncoder.encode(cur_cou, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			datas.put("City", "");
		}
		
		requestVo.requestDataMap = datas;
		getDataFromServer(requestVo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d("OverlayDemo1", "地图中获取商家列表信息：\n" + result);
				// Reads just the one character after the "err": key, e.g. "err":3 gives 3. A
				// nonzero code stops the progress dialog and skips parsing.
				if (result.contains("\"err\":")) {
					int err = Integer.parseInt(""
							+ result.charAt(result.indexOf("\"err\":")
									+ 6));
					if (err != 0) {
						OverlayDemo1.this.stopProgressDialog();
						return;
					}
				}
				Gson gson = new Gson();
				Shop data = gson.fromJson(result, Shop.class);
				if (data != null && data.err == 0) {
					if (data != null && data.data != null) {
						List<ShopInfo> datas = data.data;
						for (int i=0;i<datas.size();i++) {
							ShopInfo info = datas.get(i);
							// Stored as "lat,lng,id+thumb+address+title+vipPrice+dist+evaluate".
							// Splitting on '+' gives the coordinates and id at index 0 and the
							// other fields at 1 to 7, which initOverlay and onTap rely on.
							String str = info.lat + "," + info.lng+","+info.id+"+"+info.thumburl+"+"+info.address+"+"+info.title+"+"+info.vipPrice+"+"+info.dist+"+"+info.evaluate;
							// Entries are appended across loads, so each reload's overlay holds
							// every shop fetched so far.
							points.add(str);
						}
						initOverlay();
					}else{
						OverlayDemo1.this.stopProgressDialog();
					}
				}
			}
		});
	}
	
	// 每项格式：纬度,经度,id+图片+地址+标题+折扣+距离+评分
	private List<String> points = new ArrayList<String>();

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// Makes the next fix recentre the map and load shops around the device again.
		isRequest = true;
		needInitialLoad = true;
		mLocClient.requestLocation();
		Toast.makeText(OverlayDemo1.this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化自定义图标
	 */
	public void initOverlay() {
		// Builds a new overlay on each call and adds it to the map.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka),mMapView);
		for (int i = 0; i < points.size(); i++) {
			String str = points.get(i);
			// Takes the part before the first '+' and splits it on ',' into latitude, longitude
			// and shop id.
			String[] strs = str.split("\\+")[0].split(",");
			double dlat = Double.parseDouble(strs[0]);
			double dlon = Double.parseDouble(strs[1]);
			GeoPoint p = new GeoPoint(
					(int) (dlat * 1e6),
					(int) (dlon * 1e6));
			// The full string is kept as the title for onTap to parse; the id goes in the snippet
			// for the popup click.
			OverlayItem item = new OverlayItem(p, str, strs[2]);
			item.setMarker(getResources().getDrawable(R.drawable.icon_marka));
			mOverlay.addItem(item);
		}
		mItems = new ArrayList<OverlayItem>();
		mItems.addAll(mOverlay.getAllItem());
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
		//自定义弹出窗口
		viewCache = getLayoutInflater().inflate(R.layout.map_pop_view, null);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popup = viewCache.findViewById(R.id.pop);
	    addr = (TextView) viewCache.findViewById(R.id.tv_addr);
	    title = (TextView) viewCache.findViewById(R.id.tv_title);
	    num = (TextView) viewCache.findViewById(R.id.tv_zhe_num);
	    distance = (TextView) viewCache.findViewById(R.id.tv_distance);
	    iv_img = (ImageView) viewCache.findViewById(R.id.iv_shop_img);
	    bar = (RatingBar) viewCache.findViewById(R.id.ratingbar);
	    // 创建一个popupoverlay
		PopupClickListener popListener = new PopupClickListener() {   
			@Override
			public void onClickedPopup(int index) {
				// Opens the detail screen for the last tapped marker, passing its snippet as an
				// int "id" extra.
				startActivity(new Intent(OverlayDemo1.this,
						ShopDetailActivity.class).putExtra(
						"id", Integer.parseInt(mCurItem.getSnippet())));
			}
		};

		pop = new PopupOverlay(mMapView, popListener);
	}

	/**
	 * 隐藏弹出窗口
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// pop is null until the first shop load.
		if (pop != null) {
			pop.hidePop();
		}
		mMapView.refresh();
	}
	
	/**
	 * 隐藏弹出窗口并刷新地图
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		mMapView.refresh();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The location client is stopped before the map is destroyed, since each location callback
		// refreshes the map.
		mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 自定义覆盖物
	 *
	 */
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable defaultMarker, MapView mMapView) {
			super(defaultMarker, mMapView);
		}
		@Override
		public boolean onTap(int index) {
			// Remembers the item for the popup click and fills the popup from the split title: 1
			// thumbnail URL, 2 address, 3 title, 4 discount, 6 rating. Index 5, the distance, is
			// not shown.
			OverlayItem item = getItem(index);
			mCurItem = item;
			String str = getItem(index).getTitle();
			System.out.println(str+"++++");
			String []strs = str.split("\\+");
			ImageLoader.getInstance(OverlayDemo1.this).addTask(strs[1], iv_img);
			addr.setText(strs[2]);
			title.setText(strs[3]);
			num.setText(strs[4]);
			bar.setNumStars(5);
			bar.setRating(Float.parseFloat(strs[6]));
			// Renders the filled popup layout into a bitmap and shows it at the marker; returning
			// true consumes the tap.
			Bitmap[] bitMaps = { 
					BMapUtil.getBitmapFromView(popup) };
			//设置弹出窗口的图标
			pop.showPopup(bitMaps,
					item.getPoint(),
					52);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}

	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// iError is not checked; a null result only logs.
			if (result == null) {
				System.out.println("返回的地址为null");
				return;
			} else {
				MKGeocoderAddressComponent mk = result.addressComponents;
				String city = mk.city;
				System.out.println(city+"++");
				// Only a non-empty city replaces curCity.
				if (city != null && !"".equals(city)) {
					curCity = city;
				}
			}
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {}
		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {}
		@Override
		public void onGetPoiResult(MKPoiResult result, int arg1, int iError) {}
		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {}
	}
}

/*
 * Shows a paged, pull-to-refresh list of shops filtered by category, sort order and city. Each
 * fetch restarts the application's shared location client. It then polls through the handler until
 * a fix is flagged, and getdata posts the filters, coordinates and page number to the server. The
 * Gson-parsed reply then fills or extends the adapter. Pop-up radio groups change category and
 * sort, refresh and load-more change the page, and a city change seen in processLogic or onResume
 * starts a new fetch. pageNow, isMore, curCateId, curSort and cur_cou are shared state read by
 * getdata on every request.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.adapter.ShopAdapter;
import com.lanvebex.yikatong.application.MyApplication;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Shop;
import com.lanvebex.yikatong.bean.ShopInfo;
import com.lanvebex.yikatong.util.LogUtil;
import com.lanvebex.yikatong.view.MyPopupWindow;
import com.lanvebex.yikatong.view.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ShopActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private RadioGroup cate_group, sort_group;
	private View return_back;
	public static final String TAG = "ShopActivity";
	private LocationClient mLocClient;
	private LocationClientOption.LocationMode mLocationMode;
	private boolean mLocationSequency;
	private int mScanSpan;
	private String mCoordType;
	private boolean mIsNeedDirection;
	private boolean mIsNeedAddress;
	private String lat, lng;
	private TextView tv_category, tv_cou, tv_sort;
	private ImageView iv_category, iv_sort;
	private MyPopupWindow pop_cate, pop_sort;
	/**
	 * 1-based page index sent as PageNow; reset to 1 by refresh or a new filter and incremented by
	 * load-more.
	 */
	private int pageNow = 1;
	private String curCate, curSort;
	private String cur_cou;
	/**
	 * defaultCate is the category button index from the "cate" extra, or -1 when the screen opens
	 * without one; curCateId -1 stands for all categories.
	 */
	private int defaultCate, curCateId = -1;
	/**
	 * While true, category selections update the header but do not fetch, so applying a default
	 * category at startup does not start a fetch by itself.
	 */
	private boolean load = false;
	/**
	 * Cleared after each city-change refetch; it is not read in this class.
	 */
	public static boolean isChangeCity = false;

	public final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateToNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			updateToNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.shop);
		// -1 when the extra is missing, which later hides the back button and lets onResume
		// refetch on a city change.
		defaultCate = getIntent().getIntExtra("cate", -1);
		startProgressDialog();
	}

	// 改变cate为默认选项
	private void changeCurType() {
		// Requires defaultCate to be a valid child index of the category group; checking the
		// button fires the group's listener, which copies the label into curCate before
		// changeCurCateId runs here.
		cate_group.check(cate_group.getChildAt(defaultCate).getId());

		changeCurCateId();
	}

	// 改变curCateId,作为请求商家的类型参数
	private void changeCurCateId() {

		// Maps the selected label to the server's CateID: all gives -1, the rest 1 to 16 in the
		// order below, e.g. the cate_hotel label gives 6; a label matching none leaves curCateId
		// unchanged.
		if (getString(R.string.all_category).equals(curCate)) {
			curCateId = -1;
		}
		if (getString(R.string.cate_cooking).equals(curCate)) {
			curCateId = 1;
		}
		if (getString(R.string.cate_play).equals(curCate)) {
			curCateId = 2;
		}
		if (getString(R.string.cate_ktv).equals(curCate)) {
			curCateId = 3;
		}
		if (getString(R.string.cate_hair).equals(curCate)) {
			curCateId = 4;
		}
		if (getString(R.string.cate_life).equals(curCate)) {
			curCateId = 5;
		}
		if (getString(R.string.cate_hotel).equals(curCate)) {
			curCateId = 6;
		}
		if (getString(R.string.cate_buy).equals(curCate)) {
			curCateId = 7;
		}
		if (getString(R.string.cate_study).equals(curCate)) {
			curCateId = 8;
		}
		if (getString(R.string.cate_car).equals(curCate)) {
			curCateId = 9;
		}
		if (getString(R.string.cate_health).equals(curCate)) {
			curCateId = 10;
		}
		if (getString(R.string.cate_recruit).equals(curCate)) {
			curCateId = 11;
		}
		if (getString(R.string.cate_build).equals(curCate)) {
			curCateId = 12;
		}
		if (getString(R.string.cate_travel).equals(curCate)) {
			curCateId = 13;
		}
		if (getString(R.string.cate_cloth).equals(curCate)) {
			curCateId = 14;
		}
		if (getString(R.string.cate_food).equals(curCate)) {
			curCateId = 15;
		}
		if (getString(R.string.cate_other).equals(curCate)) {
			curCateId = 16;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only screens opened without a category extra react to city changes; cur_cou must already
		// have been set in findViewById.
		if (defaultCate == -1) {
			// 通过onresume实现：新城市选定后，刷新城市名称，获取新数据
			if (!cur_cou.equals(MyApplication.curCity)) {
				cur_cou = MyApplication.curCity;
				tv_cou.setText(MyApplication.curCity);
				isMore = false;
				startProgressDialog();
				LogUtil.d(TAG, "onResume--城市发生改变 getdata");
				locateAndGetData();
				isChangeCity = false;
			} else {
				LogUtil.d(TAG, "onResume--城市未发生改变 ");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭时停止等待定位的轮询
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void processLogic() {
		// Both branches fetch; the changed-city branch first syncs cur_cou and the header and
		// resets isMore so the reply replaces the list.
		if (!cur_cou.equals(MyApplication.curCity)) {
			cur_cou = MyApplication.curCity;
			tv_cou.setText(MyApplication.curCity);
			isMore = false;
			startProgressDialog();
			LogUtil.d(TAG, "processLogic--城市发生改变 getdata");
			locateAndGetData();
			isChangeCity = false;
		} else {
			LogUtil.d(TAG, "processLogic--城市未发生改变 getdata");
			locateAndGetData();
		}
	}

	private void location() {
		// Cleared so the handler's poll waits until the flag is set again instead of reusing an
		// earlier fix.
		MyApplication.isLocated = false;
		mLocClient = ((MyApplication) this.getApplication()).mLocationClient;

		mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
		mLocationSequency = false;
		// Scan span in milliseconds.
		mScanSpan = 1000;
		mCoordType = "bd09ll";
		mIsNeedDirection = false;
		mIsNeedAddress = true;

		setLocationOption();
		mLocClient.start();
		// Starts the poll chain: message 0 after 500 ms requests a fix, then message 1 checks for
		// it.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 设置相关参数
	 * */
	private void setLocationOption() {
		// A failure while building options is only printed, and start() still runs afterwards.
		try {
			LocationClientOption option = new LocationClientOption();
			// 这里需要设置setLocationMode,
			option.setLocationMode(mLocationMode);
			// 这里但是设置setCoorType
			option.setCoorType(mCoordType);
			// 这里需要设置setScanSpan
			option.setScanSpan(mScanSpan);

			option.setNeedDeviceDirect(mIsNeedDirection);

			option.setIsNeedAddress(mIsNeedAddress);

			mLocClient.setLocOption(option);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 请求定位
				// mLocationSequency is always false when this runs, so a started client is asked
				// for a location on each fetch.
				if (!mLocationSequency) {
					if (mLocClient.isStarted()) {
						mLocClient.requestLocation();
					}
				}
				// Polling for the fix begins 200 ms after the request.
				handler.sendEmptyMessageDelayed(1, 200);
				break;
			// Polls every 100 ms until the application flags a fix in MyApplication.isLocated, then
			// copies its coordinates and fetches; it keeps polling for as long as no fix arrives.
			case 1: // 不断请求定位，判断定位是否获取成功
				if (MyApplication.isLocated) {
					lat = MyApplication.lat;
					lng = MyApplication.lng;
					getdata();
					break;
				}
				handler.sendEmptyMessageDelayed(1, 100);
				break;
			default:
				break;
			}
		};
	};

	private void locateAndGetData() {
		location();
	}

	private Location updateToNewLocation(Location location) {
		// Only logs the coordinates and returns its argument unchanged; a null location, as sent
		// when the provider is disabled, leaves latitude at 0 so only the header line prints.
		System.out.println("--------updateToNewLocation--更新位置--------");
		double latitude = 0;
		double longitude = 0;

		if (location != null) {
			latitude = location.getLatitude(); // 纬度
			longitude = location.getLongitude(); // 经度

			System.out.println("经度：" + longitude + "纬度：" + latitude);

		}

		if (latitude != 0) {
			System.out.println(latitude + "");
		}

		return location;
	}

	/**
	 * 获取商家列表数据并显示到列表中
	 * */
	private void getdata() {
		RequestVo vo = new RequestVo();
		vo.context = this;
		// The sort label picks ByTag: smart sort gives id, good comment gives evaluate, least
		// discount gives vipPrice, nearest gives dist; any other label sends an empty ByTag.
		vo.requestUrl = getString(R.string.app_host) + "StoreByTag.html";
		String bytag = "";
		if (getString(R.string.zhineng_sort).equals(curSort)) {
			bytag = "id";
		}
		if (getString(R.string.sort_good_comment).equals(curSort)) {
			bytag = "evaluate";
		}
		if (getString(R.string.sort_zhekou_least).equals(curSort)) {
			bytag = "vipPrice";
		}
		HashMap<String, String> map = new HashMap<String, String>();

		if (getString(R.string.sort_nearly).equals(curSort)) {
			bytag = "dist";
			// Nearest sort also sends a Dist of 10.
			map.put("Dist", "10");
		}

		// lat and lng are strings copied from MyApplication by the poll just before this call.
		map.put("Lng", "" + lng);
		map.put("Lat", "" + lat);

		map.put("ByTag", bytag);
		map.put("CateID", "" + curCateId);
		// Page size 20 is also the threshold below which a reply is treated as the last page.
		map.put("PageSize", "20");
		map.put("PageNow", "" + pageNow);
		// The all-city label sends an empty City; other names are UTF-8 URL-encoded, and if
		// encoding threw, no City key would be sent.
		if (cur_cou.equals("全城")) {
			map.put("City", "");
		} else {
			try {
				String cur_c = URLEncoder.encode(cur_cou, "utf-8");
				map.put("City", cur_c);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d("ShopActivity", "商家列表信息：" + "\n" + result);
				boolean flag = false;
				// Reads only the single character right after "err": (a six-character key), so
				// {"err":1,...} yields 1; a non-zero value stops the spinners and disables
				// load-more without touching the list or reaching Gson.
				if (result.contains("\"err\":")) {
					int err = Integer.parseInt(result.charAt(result
							.indexOf("\"err\":") + 6) + "");
					flag = (err != 0);
					if (flag) {

						// 停止刷新和更多
						onLoad();

						// 去除footerview
						mXListView.removeFooterView(mXListView.mFooterView);
						mXListView.setPullLoadEnable(false);
						stopProgressDialog();
						return;
					}
				}
				Gson gson = new Gson();
				Shop data = gson.fromJson(result, Shop.class);
				// A null parse or err 0 goes on; a parsed non-zero err falls through with no
				// update.
				if (null == data || data.err == 0) {

					// With no rows, a refresh empties the list, while a load-more keeps the rows
					// already shown.
					if (null == data || null == data.data) {
						// 停止刷新和更多
						onLoad();

						// 去除footerview
						mXListView.removeFooterView(mXListView.mFooterView);
						mXListView.setPullLoadEnable(false);
						stopProgressDialog();
						if (!isMore)
							adapter.updateData(new ArrayList<ShopInfo>());
						return;
					}
					// Fewer than 20 rows means there is no further page, so the footer is removed
					// and load-more disabled; a full page re-adds them.
					if (data.data.size() < 20) {
						mXListView.removeFooterView(mXListView.mFooterView);
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.addFooterView(mXListView.mFooterView);
						mXListView.setPullLoadEnable(true);
					}
					// isMore decides between appending and replacing.
					if (isMore) {
						adapter.addData(data.data);
					} else {
						adapter.updateData(data.data);
					}

					stopProgressDialog();
					onLoad();
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		return_back = findViewById(R.id.iv_return_back);
		return_back.setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.map).setOnClickListener(this);
		findViewById(R.id.ll_category).setOnClickListener(this);
		findViewById(R.id.ll_position).setOnClickListener(this);
		findViewById(R.id.ll_sort).setOnClickListener(this);
		tv_category = (TextView) findViewById(R.id.tv_cate_name);
		tv_cou = (TextView) findViewById(R.id.tv_country_name);
		tv_sort = (TextView) findViewById(R.id.tv_sort_name);
		iv_category = (ImageView) findViewById(R.id.iv_cate_img);
		iv_sort = (ImageView) findViewById(R.id.iv_sort_img);
		mXListView = (XListView) findViewById(R.id.shop_xListView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		adapter = new ShopAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the adapter index, so position 1 opens the
				// adapter's first shop; its id goes to the detail screen as "id".
				ShopInfo shop = (ShopInfo) adapter.getItem(position-1);
				Intent intent = new Intent(getApplicationContext(),
						ShopDetailActivity.class);
				intent.putExtra("id", shop.id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		});
		// 设置cate、sort的popwindow
		initPopwindow();

		// Falls back to the city name shown in the layout; later equals calls against
		// MyApplication.curCity need cur_cou to be non-null.
		if (null == cur_cou || "".equals(cur_cou)) {
			cur_cou = tv_cou.getText().toString();
		}

		// A caller-supplied category shows the back button and applies that category while load
		// holds back fetching.
		if (defaultCate != -1) {
			return_back.setVisibility(View.VISIBLE);
			load = true;
			changeCurType();
		} else {
			return_back.setVisibility(View.GONE);
		}

	}

	// 设置cate、sort的popwindow
	private void initPopwindow() {
		pop_cate = new MyPopupWindow(this, R.layout.pop_cate);
		pop_cate.setFocusable(true);
		pop_cate.setOutsideTouchable(true);
		cate_group = (RadioGroup) pop_cate.view.findViewById(R.id.pop_cate_group);
		cate_group .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				startProgressDialog();
				pop_cate.dismiss();
				RadioButton b = (RadioButton) cate_group.findViewById(id);
				LogUtil.d(TAG,
						"cate_group---setOnCheckedChangeListener----ischecked"
								+ b.isChecked());
				// Only a checked button applies its label, left icon and category id and resets
				// paging to the first page.
				if (b.isChecked()) {
					String text = b.getText().toString();
					Drawable img = b.getCompoundDrawables()[0];
					iv_category.setImageDrawable(img);
					tv_category.setText(text);
					curCate = text;
					changeCurCateId();
						pageNow = 1;
						isMore = false;
						LogUtil.d(TAG,"cate_group---setOnCheckedChangeListener--getdata--load"+load);
					// With load set, the first suppressed selection sets cateChecked and the next
					// clears load, so later selections fetch.
					if (!load) {
						LogUtil.d(TAG,
								"cate_group---setOnCheckedChangeListener--getdata");
						locateAndGetData();
					} else {
						if (cateChecked) {
							load = false;
						} else {
							cateChecked = true;
						}
					}
					startProgressDialog();
				}
			}
		});
		pop_sort = new MyPopupWindow(this, R.layout.pop_sort);
		pop_sort.setFocusable(true);
		pop_sort.setOutsideTouchable(true);
		sort_group = (RadioGroup) pop_sort.view.findViewById(R.id.pop_cate_group);
		// The pop_sort layout must have a button checked initially; its text seeds curSort before
		// any selection is made.
		RadioButton b = (RadioButton) sort_group.findViewById(sort_group
				.getCheckedRadioButtonId());
		curSort = b.getText().toString();
		sort_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				startProgressDialog();
				pop_sort.dismiss();
				RadioButton b = (RadioButton) sort_group.findViewById(id);
				if (b.isChecked()) {
					String text = b.getText().toString();
					tv_sort.setText(text);
					curSort = text;
					pageNow = 1;
					isMore = false;
					LogUtil.d(TAG,
							"sort_group--onCheckedChanged--getdata");
					locateAndGetData();
					startProgressDialog();
				}

			}
		});

	}

	private ShopAdapter adapter;

	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());
		String refreshTime = formatter.format(curDate);
		mXListView.setRefreshTime(refreshTime);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 so the reply replaces the list.
		pageNow = 1;
		isMore = false;
		startProgressDialog();
		locateAndGetData();
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the next page and appends it; like every fetch, it runs location
		// again first.
		pageNow++;
		isMore = true;
		startProgressDialog();
		locateAndGetData();
	}

	/**
	 * Pairs with load so the startup category check passes without fetching; isMore is true when
	 * the next reply should be appended.
	 */
	boolean cateChecked = false;
	private boolean isMore = false;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.search:
			Intent go_search = new Intent(this, SearchActivity.class);
			startActivity(go_search);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		case R.id.map:
			Intent go_map = new Intent(this, OverlayDemo1.class);
			// The map screen receives the current category id, city and sort label.
			go_map.putExtra("curCateId", curCateId);
			go_map.putExtra("cur_cou", cur_cou);
			go_map.putExtra("cur_sort", curSort);
			startActivity(go_map);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		case R.id.ll_category:
			if (pop_cate.isShowing()) {
				pop_cate.dismiss();
			} else {
				pop_cate.showAsDropDown(v, 0, 0);// 在点击控件下方显示。
			}
			break;
		case R.id.ll_position:
			// Opens the city picker; when this screen resumes, onResume compares
			// MyApplication.curCity with cur_cou to decide whether to refetch.
			Intent to_city = new Intent(this, CityPositonActivity.class);
			startActivity(to_city);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		case R.id.ll_sort:
			if (pop_sort.isShowing()) {
				pop_sort.dismiss();
			} else {
				pop_sort.showAsDropDown(v, 0, 0);// 在点击控件下方显示。
			}
			break;

		default:
			break;
		}
	}

}

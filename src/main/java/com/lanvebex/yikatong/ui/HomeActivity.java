/*
 * Builds the home tab: a self-advancing ad carousel with indicator dots, a two-page grid of
 * sixteen category buttons, a grid of shops and a city label fed by location. processLogic starts
 * location and then issues the ad and shop requests. Each reply is parsed with Gson in its
 * callback: ad pages and dots are built from the ad list, and shops are appended to the grid
 * adapter before the grid is resized. The carousel timer lives in handler, which onResume
 * recreates and onPause clears, so paging only runs while the screen is visible. Clicks on
 * buttons, ads, shops and categories each open another activity with a slide-in animation.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.adapter.HomeGridViewAdapter;
import com.lanvebex.yikatong.adapter.HomeViewPagerAdapter;
import com.lanvebex.yikatong.application.MyApplication;
import com.lanvebex.yikatong.bean.Advertise;
import com.lanvebex.yikatong.bean.AdvertiseInfo;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Shop;
import com.lanvebex.yikatong.bean.ShopInfo;
import com.lanvebex.yikatong.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.mycache.ImageLoader;

/**
 * @功能简述 : 主页
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements OnPageChangeListener,
		OnClickListener {
	// 广告轮播的ViewPager与适配器
	private ViewPager adViewPager;
	/**
	 * Wraps views; it is created only once the ad reply has been parsed.
	 */
	private HomeViewPagerAdapter viewPageradapter;
	/**
	 * One inflated page per ad, in reply order; its size bounds page indexes in the timer and in
	 * onPageSelected, and ll_point holds one dot per index.
	 */
	private ArrayList<View> views;
	/**
	 * Holds one dot per ad page, each tagged with its Integer index so it can be found with
	 * findViewWithTag.
	 */
	private LinearLayout ll_point;
	private LayoutInflater inflater;

	// 商家分类的ViewPager与指示点
	private ViewPager cateViewpager;
	/**
	 * Dots for the two category pages; the category pager's onPageSelected lights exactly one of
	 * them.
	 */
	private ImageView point1, point2;

	// 地图定位
	private LocationClient mLocClient;
	/**
	 * Set in location() and copied into the client by setLocationOption; mLocationSequency also
	 * decides whether one requestLocation follows start.
	 */
	private LocationMode mLocationMode;
	private boolean mLocationSequency;
	private int mScanSpan;
	private String mCoordType;
	private boolean mIsNeedDirection;
	private boolean mIsNeedAddress;

	private TextView tv_country;
	/**
	 * City shown on the label; onResume compares it with MyApplication.curCity.
	 */
	private String curCity;

	private ScrollView scrollView;
	// 实体商家
	private GridView gridView;
	private HomeGridViewAdapter gridAdapter;

	/**
	 * Drives the ad carousel: message 0 moves one page and queues itself again.
	 */
	Handler handler;
	private String tag="HomeActivity";

	@Override
	protected void onResume() {
		super.onResume();

		// Picks up any change to MyApplication.curCity made while this screen was hidden, so the
		// label matches it on return.
		curCity = tv_country.getText().toString();
		if (!MyApplication.curCity .equals(curCity)) {
			tv_country.setText(MyApplication.curCity);
			curCity = MyApplication.curCity;
		}

		// A fresh handler on each resume. Message 0 jumps to page 0 from the last page and
		// otherwise moves forward by one, then requeues after 3000 ms, so with 3 pages the order
		// is 0,1,2,0,… until onPause removes message 0.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					int curPage = adViewPager.getCurrentItem();

					if (curPage == views.size() - 1) {
						adViewPager.setCurrentItem(0);
					} else {
						adViewPager.setCurrentItem(1 + curPage);
					}

					sendEmptyMessageDelayed(0, 3000);
					break;

				default:
					break;
				}

			}

		};
		// With one page or none there is nothing to rotate. Before the ad reply arrives views is
		// still empty, so initAdImgs starts the timer itself.
		if (views.size() > 1) {
			handler.sendEmptyMessageDelayed(0, 3000);
		}
		
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.home);
		startProgressDialog();
	}

	/**
	 * Both network requests start here, and their replies return through callbacks, so the
	 * carousel and grid fill in after this returns.
	 */
	@Override
	protected void processLogic() {
		// 地图定位
		location();

		// 广告轮播
		initadViewpager();
		// 商家分类
		initCateViewpager();
		// 实体商家
		initGridView();
	}

	@Override
	protected void findViewById() {
		scrollView = (ScrollView) findViewById(R.id.home_scrollview);

		// Kept for the pages and dots inflated later in initAdImgs and initCateViewpager.
		inflater = LayoutInflater.from(this);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_country.setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.map).setOnClickListener(this);// 地图
	}

	/**
	 * Stops the carousel while hidden; onResume builds a new handler and restarts it.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// 消息处理定时器
		handler.removeMessages(0);
	}

	/**
	 * @功能简述 : 定位
	 */
	private void location() {
		// The client is the shared one held by MyApplication, not created per activity.
		mLocClient = ((MyApplication) getApplication()).mLocationClient;
		mLocationMode = LocationMode.Hight_Accuracy;
		mLocationSequency = false;
		// Scan interval in milliseconds passed to setScanSpan.
		mScanSpan = 1000;
		mCoordType = "bd09ll";
		mIsNeedDirection = false;
		mIsNeedAddress = true;

		setLocationOption();
		mLocClient.start();

		// mLocationSequency is false, so a single explicit requestLocation follows start, and only
		// if the client reports it has started.
		if (!mLocationSequency) {
			if (mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		}

		// Shows any text already on the label the application holds, then points the application
		// field at this tv_country so later writes through mLocationResult land here.
		String str = ((MyApplication) getApplication()).mLocationResult.getText().toString();

		if (str != null && !"".equals(str)) {
			tv_country.setText(str);
		}
		((MyApplication) getApplication()).mLocationResult = tv_country;
	}

	/**
	 * @功能简述 : 设置定位参数
	 */
	private void setLocationOption() {
		// Any exception is printed and swallowed, and start() then runs with whatever options the
		// client already had.
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(mLocationMode);
			option.setCoorType(mCoordType);
			option.setScanSpan(mScanSpan);
			option.setNeedDeviceDirect(mIsNeedDirection);
			option.setIsNeedAddress(mIsNeedAddress);
			mLocClient.setLocOption(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @功能简述 : 初始化广告ViewPager
	 */
	private void initadViewpager() {
		adViewPager = (ViewPager) findViewById(R.id.home_ad_viewpager);
		adViewPager.setOnPageChangeListener(this);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		views = new ArrayList<View>();

		getImgsData();
	}

	/**
	 * @功能简述 : 按屏幕宽度设置广告图片的高度
	 */
	private void setViewPagerHeight(ViewPager viPager) {
		ViewGroup.LayoutParams params = viPager.getLayoutParams();

		// Height follows screen width at a fixed ratio; e.g. width 1080 gives 1080 / 3.368421 ≈
		// 320.6, cast to 320 px.
		params.height = (int) (width / 3.368421f);

		LogUtil.d(tag, "广告轮播图height--" + width + "--"+params.height);
		viPager.setLayoutParams(params);
	}

	/**
	 * 网络获取广告信息
	 */
	private void getImgsData() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		// Ads come from app_host plus Adinfo.html, with no request parameters.
		requestVo.requestUrl = getString(R.string.app_host) + "Adinfo.html";

		getDataFromServer(requestVo, new DataCallback<String>() {

			@Override

			public void processData(String result, boolean isSuccess) {
				LogUtil.d("Homefragment", "首页广告信息：\n" + result);
				// Only the text is checked, not isSuccess. A null or empty reply, or a parse
				// failure, leaves the carousel empty and the timer never starts.
				if (result != null && !"".equals(result)) {

					try {
						Gson gson = new Gson();
						Advertise advertise = gson.fromJson(result, Advertise.class);
						List<AdvertiseInfo> adInfos = advertise.data;

						initAdImgs(adInfos);
					} catch (Exception e) {
					}

				}

			}
		});
	}

	/**
	 * @功能简述 : 初始化广告图片
	 * @param adInfos
	 */
	protected void initAdImgs(List<AdvertiseInfo> adInfos) {

		// For each ad, one page and one dot are added at the same index i.
		for (int i = 0; i < adInfos.size(); i++) {
			final AdvertiseInfo adInfo = adInfos.get(i);

			View view = inflater.inflate(R.layout.picture_one_page, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);

			// With a blank thumburl the page keeps no picture but is still counted, dotted and
			// clickable.
			if (adInfo.thumburl != null && !"".equals(adInfo.thumburl)) {
				ImageLoader.getInstance(this).addTask(adInfo.thumburl, imageView);
			}

			// The ad is stored on the view so the shared click code reads it back from the clicked
			// view rather than from the loop variable.
			imageView.setTag(adInfo);
			imageView.setClickable(true);

			views.add(view);
			// 设置图片点击事件
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AdvertiseInfo info = (AdvertiseInfo) v.getTag();
					// 启动广告显示页面
					Intent intent = new Intent(HomeActivity.this, AdvertiseActivity.class).putExtra("info", info);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});

			// Tag i is an Integer; findViewWithTag(curPage) in onPageSelected boxes to an equal
			// Integer and so finds this dot.
			View v = inflater.inflate(R.layout.point, null);
			View iView = v.findViewById(R.id.iv_point);
			iView.setTag(i);
			ll_point.addView(v);
		}

		// 设置适配器
		viewPageradapter = new HomeViewPagerAdapter(views);
		adViewPager.setAdapter(viewPageradapter);
		setViewPagerHeight(adViewPager);
		// Only dot 0 is lit at first; the size check avoids looking up a dot that does not exist.
		if (adInfos.size() > 0) {
			// 原点，设置第一个为选中状态
			ImageView point = (ImageView) ll_point.findViewWithTag(0);
			point.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
		}

		if (views.size() > 1) {
			handler.sendEmptyMessageDelayed(0, 3000);
		}

	}

	// 页数选中
	@Override
	public void onPageSelected(int position) {
		// Lights the dot for the new page and dims its neighbours; e.g. with 4 pages, position 2
		// lights dot 2 and dims dots 1 and 3.
		int curPage = position % views.size();
		// First page: dot 0 on, dots 1 and the last off, which also clears the last dot after the
		// timer wraps from the last page to 0.
		if (curPage == 0) {
			ImageView point = (ImageView) ll_point.findViewWithTag(curPage);
			point.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			// 当切换选中第一页时，初始化其他点状态
			if (views.size() > 1) {
				point = (ImageView) ll_point.findViewWithTag(curPage + 1);
				point.setImageDrawable(getResources().getDrawable(R.drawable.page));
				point = (ImageView) ll_point.findViewWithTag(views.size() - 1);
				point.setImageDrawable(getResources().getDrawable(R.drawable.page));
			}
		} else if (curPage == views.size() - 1) {// 当切换选中最后一页时，初始化其他点状态
			// Last page: its dot on and the one before it off.
			ImageView point = (ImageView) ll_point.findViewWithTag(curPage);
			point.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			if (views.size() > 1) {
				point = (ImageView) ll_point.findViewWithTag(curPage - 1);
				point.setImageDrawable(getResources().getDrawable(R.drawable.page));
			}
		} else {
			// Middle page: both neighbours are dimmed, since the move may have come from either
			// side.
			ImageView point = (ImageView) ll_point.findViewWithTag(curPage);
			point.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
			// 当点击选中的不是第一页和最后一页时，初始化其它点状态
			point = (ImageView) ll_point.findViewWithTag(curPage - 1);
			point.setImageDrawable(getResources().getDrawable(R.drawable.page));
			point = (ImageView) ll_point.findViewWithTag(curPage + 1);
			point.setImageDrawable(getResources().getDrawable(R.drawable.page));
		}

	}

	// 状态改变
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	// 页面滚动
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * @功能简述 : 商家分类ViewPager
	 */
	private void initCateViewpager() {
		point1 = (ImageView) findViewById(R.id.iv_point1);
		point2 = (ImageView) findViewById(R.id.iv_point2);

		cateViewpager = (ViewPager) findViewById(R.id.home_cate_viewpager);

		// This local list is separate from the ad field views, so the carousel's size and dots are
		// unaffected.
		List<View> views = new ArrayList<View>();
		View view = inflater.inflate(R.layout.home_cate_one, null);
		View view2 = inflater.inflate(R.layout.home_cate_two, null);

		views.add(view);
		views.add(view2);

		HomeViewPagerAdapter viewPageradapter = new HomeViewPagerAdapter(views);

		cateViewpager.setAdapter(viewPageradapter);

		// Each id is looked up in the page that holds it: view holds nine buttons and view2 holds
		// seven.
		view.findViewById(R.id.home_cooking).setOnClickListener(this);// 美食
		view.findViewById(R.id.home_play).setOnClickListener(this);// 休闲娱乐
		view.findViewById(R.id.home_ktv).setOnClickListener(this);// KTV
		view.findViewById(R.id.home_hair).setOnClickListener(this);// 美发保健

		view.findViewById(R.id.home_life).setOnClickListener(this);// 生活服务
		view.findViewById(R.id.home_hotel).setOnClickListener(this);// 酒店
		view.findViewById(R.id.home_buy).setOnClickListener(this);// 购物
		view2.findViewById(R.id.home_car).setOnClickListener(this);// 汽车服务

		view.findViewById(R.id.home_study).setOnClickListener(this);// 教育培训
		view2.findViewById(R.id.home_health).setOnClickListener(this);// 健康医疗
		view2.findViewById(R.id.home_recruit).setOnClickListener(this);// 招聘求职
		view2.findViewById(R.id.home_builde).setOnClickListener(this);// 建材装饰

		view2.findViewById(R.id.home_travel).setOnClickListener(this);// 旅游门票
		view2.findViewById(R.id.home_clothes).setOnClickListener(this);// 服装
		view2.findViewById(R.id.home_food).setOnClickListener(this);// 美味特产
		view2.findViewById(R.id.home_other).setOnClickListener(this);// 其他
		
		cateViewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 lights point1; the only other page lights point2.
				if (arg0 == 0) {
					point1.setImageResource(R.drawable.page_now);
					point2.setImageResource(R.drawable.page);
				} else {
					point2.setImageResource(R.drawable.page_now);
					point1.setImageResource(R.drawable.page);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 发生改变
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * 网络获取商家信息
	 */
	private void getShopsData() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		// Asks for page 1 with a page size of 4.
		requestVo.requestUrl = getString(R.string.app_host) + "AdinfoStores.html";

		HashMap<String, String> dataMap=new HashMap<String, String>();
		dataMap.put("PageNow", "1");
		dataMap.put("PageSize", "4");
		requestVo.requestDataMap=dataMap;
		
		getDataFromServer(requestVo, new DataCallback<String>() {

			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d("Homefragment", "首页商家信息：\n" + result);
				Gson gson = new Gson();
				// An empty or unreadable reply adds no shops, as with the ads.
				try {
					Shop shop = gson.fromJson(result, Shop.class);
					List<ShopInfo> shopInfos = shop.data;
					// addData appends to the adapter, then the grid is resized so all its rows
					// show.
					gridAdapter.addData(shopInfos);
					setGridViewHeight(gridView);
				} catch (Exception e) {
				}
				
				// The progress dialog opened in loadViewLayout closes once the shop reply arrives.
				stopProgressDialog();
				// Runs after the grid resize so the screen opens at the top.
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * @功能简述 : 实体商店
	 */
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.home_gridview);

		gridAdapter = new HomeGridViewAdapter(this, this);
		gridView.setAdapter(gridAdapter);

		getShopsData();

		// GridView单击事件
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogUtil.d(tag, arg2 + "--gridview");
				// Only the shop id at the clicked position is passed on to the detail screen.
				ShopInfo info = (ShopInfo) gridAdapter.getItem(arg2);
				Intent detail = new Intent(getApplicationContext(), ShopDetailActivity.class);
				detail.putExtra("id", info.id);
				startActivity(detail);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}

		});
	}

	/**
	 * @功能简述 : 设置GridView高度（每两项一行）
	 * 
	 * @param gridView
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setGridViewHeight(GridView gridView) {
		// Gives the grid a fixed height so all rows show at full size inside the scroll view. It
		// measures the first item of each row of two, plus 6 px per row, both paddings and 8 px.
		// E.g. 4 items of 200 px with paddings 10 and 10 give 20 + 2 × 206 + 8 = 440.
		Adapter listAdapter = gridView.getAdapter();

		if (listAdapter != null) {

			int totalHeight = 0;
			totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// Even indexes start each row of two, so an odd count still counts its last,
				// half-filled row.
				if (i % 2 == 0) {
					View listItem = listAdapter.getView(i, null, gridView);
					// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural
					// height.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight() + 6;
				}
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();

			params.height = totalHeight + 8;

			LogUtil.d(tag, "gridview height--" + params.height);
			gridView.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		// The sixteen category buttons map to codes 1 to 16 in the order of the cases below,
		// regardless of which page holds the button.
		switch (v.getId()) {
		case R.id.tv_country:// 当前城市
			startActivity(new Intent(HomeActivity.this, CityPositonActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		case R.id.search:// 搜索
			startActivity(new Intent(HomeActivity.this, SearchActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		case R.id.map: // 地图
			// The map screen receives the current city under "cur_cou".
			startActivity(new Intent(HomeActivity.this, OverlayDemo1.class).putExtra("cur_cou", MyApplication.curCity));

			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		// 美食
		case R.id.home_cooking:
			start(1);

			break;
		case R.id.home_play:
			start(2);

			break;

		case R.id.home_ktv:
			start(3);

			break;

		case R.id.home_hair:
			start(4);

			break;
		case R.id.home_life:
			start(5);

			break;
		case R.id.home_hotel:
			start(6);

			break;
		case R.id.home_buy:
			start(7);

			break;
		case R.id.home_study:
			start(8);

			break;
		case R.id.home_car:
			start(9);

			break;
		case R.id.home_health:
			start(10);

			break;
		case R.id.home_recruit:
			start(11);

			break;

		case R.id.home_builde:
			start(12);

			break;

		case R.id.home_travel:
			start(13);

			break;

		case R.id.home_clothes:
			start(14);

			break;

		case R.id.home_food:
			start(15);

			break;

		case R.id.home_other:
			start(16);

			break;

		default:
			break;
		}

	}

	/**
	 * Opens the shop list filtered by the given category code, passed as the "cate" extra.
	 */
	private void start(int cate) {
		Intent intent = new Intent(HomeActivity.this, ShopActivity.class).putExtra("cate", cate);
		startActivity(intent);

		// 动画
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

}

/*
 * Runs paged keyword searches against Search.html and shows the Shop results in a pull-to-refresh
 * XListView. A search click or pull-down resets to page 1 and replaces the list; a pull-up
 * advances the page and appends. The fields key, pageNow and isMore are set before each request
 * and read by getData's asynchronous callback, which shows the load-more footer only when a full
 * page of 20 rows comes back. Tapping a row opens ShopDetailActivity with that shop's id.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.adapter.ShopAdapter;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Shop;
import com.lanvebex.yikatong.bean.ShopInfo;
import com.lanvebex.yikatong.util.LogUtil;
import com.lanvebex.yikatong.view.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	public static final String TAG = "SearchActivity";

	private EditText et_key;// 搜索内容

	/**
	 * 1-based page sent as PageNow; a new search or refresh resets it to 1, and load more
	 * increments it.
	 */
	private int pageNow = 1;

	/**
	 * Keeps the last submitted keyword already encoded, so refresh and load more repeat that
	 * search; before any search they send an empty KeyWord.
	 */
	private String key = ""; // 编码后的key

	/**
	 * Read when the response arrives: true appends rows, false replaces them.
	 */
	private boolean isMore = false; // 是否加载更多

	private ShopAdapter adapter;

	@Override
	protected void loadViewLayout() {
		// 加载布局
		setContentView(R.layout.search);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
		// 加载控件
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title_text);
		title.setText(getString(R.string.search_title_text));

		findViewById(R.id.btn_search).setOnClickListener(this);

		et_key = (EditText) findViewById(R.id.et_search_key);

		mXListView = (XListView) findViewById(R.id.search_xListView);

		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		adapter = new ShopAdapter(SearchActivity.this);
		mXListView.setAdapter(adapter);

		// The footer stays hidden until a response fills a page, so load more is offered only
		// after a full page.
		mXListView.removeFooterView(mXListView.mFooterView);

		// xListview 单击监听
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部视图，位置需减一
				ShopInfo info = (ShopInfo) adapter.getItem(position - 1);
				Intent it = new Intent(SearchActivity.this.getApplicationContext(), ShopDetailActivity.class);
				it.putExtra("id", info.id);
				startActivity(it);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}

	// 获取数据
	private void getData() {

		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host).concat("Search.html");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("KeyWord", key);
		// Must match the 20 in processData, which treats a shorter page as the last one.
		params.put("PageSize", "20");
		params.put("PageNow", pageNow + "");
		requestVo.requestDataMap = params;
		// 异步获取数据
		getDataFromServer(requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d(TAG, "搜索信息：\n" + result);
				Gson gson = new Gson();
				Shop shop = gson.fromJson(result, Shop.class);
				// A nonzero err counts as failure; a null parse result skips this branch and ends
				// in the no-data path below.
				if (shop != null && shop.err != 0) {
					showShortToast("数据获取失败，请刷新重试！");
					onLoad();
					stopProgressDialog();
				} else {
					if (shop != null && shop.data != null) {
						// For example, 13 rows hides the footer, while exactly 20 shows it.
						if (shop.data.size() < 20) {
							mXListView.removeFooterView(mXListView.mFooterView);
						} else {
							mXListView.addFooterView(mXListView.mFooterView);
						}

						if (isMore) {
							adapter.addData(shop.data);
						} else {
							adapter.updateData(shop.data);
						}
						stopProgressDialog();
						onLoad();
					} else {
						// With no data list the adapter keeps the rows it already has.
						onLoad();
						mXListView.removeFooterView(mXListView.mFooterView);
						stopProgressDialog();
					}
				}
			}
		});
	}

	/**
	 * 停止刷新
	 */
	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		// Called on every response path, so both pull indicators stop and the label shows the
		// current time.
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		mXListView.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		pageNow = 1;
		isMore = false;
		getData();
	}

	@Override
	public void onLoadMore() {
		pageNow++;
		isMore = true;
		getData();
	}

	@Override
	public void onClick(View v) {
		// 点击事件
		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.btn_search:
			// 开始搜索
			String searchKey = et_key.getText().toString();
			if (searchKey == null || "".equals(searchKey)) {
				showShortToast(R.string.no_search_key);
				return;
			}

			// 将搜索内容进行编码
			try {
				// If encoding throws, key, pageNow and isMore keep their previous values and no
				// request is made.
				key = URLEncoder.encode(searchKey, "utf-8");
				// 开始搜索
				pageNow = 1;
				isMore = false;
				getData();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of push messages from the server and opens the detail screen
 * for a tapped item. processLogic loads page 1, onRefresh resets to page 1 and replaces the
 * adapter's data, and onLoadMore advances pageNow and appends. Every load goes through getData,
 * which posts PushMsgList.html with the page number and page size and passes the parsed list to
 * the adapter.
 */
package com.lanvebex.yikatong.pushmsg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.adapter.PushMsgAdapter;
import com.lanvebex.yikatong.bean.PushMsg;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.parser.PushMsgParser;
import com.lanvebex.yikatong.ui.BaseActivity;
import com.lanvebex.yikatong.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PushMessageActivity extends BaseActivity implements XListView.IXListViewListener{
	private int pageNow = 1;
	private int pageSize = 15;

	private PushMsgAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.push_message);
		startProgressDialog();
	}

	@Override
	protected void processLogic() {
		getData(false);
	}

	/**
	 * isLoadMore decides whether processData appends the page to the adapter or replaces its
	 * contents.
	 */
	private void getData(final boolean isLoadMore) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host).concat("PushMsgList.html");
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("deviceType","1");
		dataMap.put("PageSize", pageSize + "");
		dataMap.put("PageNow", pageNow + "");
		requestVo.requestDataMap = dataMap;
		requestVo.jsonParser = new PushMsgParser();

		getDataFromServer(requestVo, new DataCallback<List<PushMsg>>() {
			@Override
			public void processData(List<PushMsg> result,
					boolean isSuccess) {
				// An empty page removes the list's footer view; for example, with pageSize 15 and
				// 30 messages, page 3 comes back empty and the footer is dropped.
				if(result.size() == 0){
					mXListView.removeFooterView(mXListView.mFooterView);
				}
				if(isLoadMore){
					adapter.addData(result);
				}else{
					if(result.size() == 0){
						Toast.makeText(PushMessageActivity.this, getString(R.string.no_push_msg), Toast.LENGTH_SHORT).show();
					}
					adapter.updateData(result);
				}
			}
		});

		// These are called once getDataFromServer returns rather than from processData, and they
		// end both the refresh and load-more indicators.
		onLoad();
		stopProgressDialog();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			}
		});
		TextView tv = (TextView) findViewById(R.id.tv_title_text);
		tv.setText(getString(R.string.push_message));

		mXListView = (XListView) findViewById(R.id.push_msg_xListView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		adapter = new PushMsgAdapter();
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting 1 maps the list position to the adapter index, skipping the one row
				// the list places before the adapter's items.
				PushMsg pushMsg = (PushMsg) adapter.getItem(position-1);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						PushMessageDetailActivity.class);
				// Passing true for "b" makes the detail screen's back button only finish, without
				// also starting MainActivity.
				intent.putExtra("b", true);
				intent.putExtra("id", pushMsg.id+"");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		pageNow = 1;
		startProgressDialog();
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request, so after the first 15 items the next
		// call asks for page 2.
		pageNow++;
		startProgressDialog();
		getData(true);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		// The formatted current time is shown as the last refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		Date   curDate =  new   Date(System.currentTimeMillis());//获取当前时间
		String   dateText = formatter.format(curDate);
		mXListView.setRefreshTime(dateText);
	}
	
}

/*
 * Personal screen. onResume re-reads the login state and shows a login prompt when signed out, or
 * the user's name and a list when signed in. The radio group chooses between my comments, fetched
 * through getDataFromServer, and my favourites, fetched through CollectMethod, which reports back
 * through the Handler. Each result swaps the matching adapter into the single XListView. Only
 * favourite rows react to clicks, opening the shop's detail screen.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.adapter.MyCommentAdapter;
import com.lanvebex.yikatong.adapter.ShopAdapter;
import com.lanvebex.yikatong.bean.MyComment;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.ShopInfo;
import com.lanvebex.yikatong.method.CollectMethod;
import com.lanvebex.yikatong.util.LogUtil;
import com.lanvebex.yikatong.view.XListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * @功能简述 : 我的：未登录时显示登录按钮；登录后显示用户名、我的评论和我的收藏
 */
@SuppressLint("HandlerLeak")
public class MyActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	public static final String TAG = "MyActivity";
	private View noLogin, userHeader;
	private TextView tv_user_name;
	private RadioGroup my_group;
	private MyCommentAdapter commentAdapter;
	private ShopAdapter collectAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my);
	}

	@Override
	protected void findViewById() {
		noLogin = findViewById(R.id.no_login);
		userHeader = findViewById(R.id.user_header);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		findViewById(R.id.login).setOnClickListener(this);
		my_group = (RadioGroup) findViewById(R.id.my_group);
		my_group.setOnCheckedChangeListener(this);

		mXListView = (XListView) findViewById(R.id.xListView1);
		// Both pulls are off because each list loads one fixed page of 20.
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		commentAdapter = new MyCommentAdapter(this);
		collectAdapter = new ShopAdapter(this);
		// The cast to HeaderViewListAdapter in this handler holds because XListView adds a header
		// in its constructor, so ListView always wraps the adapter.
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 收藏列表点击进入商家详情，列表带有头部视图，位置需减一
				if (((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter() == collectAdapter) {
					ShopInfo shop = (ShopInfo) collectAdapter.getItem(position - 1);
					// Only the shop id is passed, under the extra key id.
					startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("id", shop.id));
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录界面返回时重新判断登录状态
		if (isLogin()) {
			noLogin.setVisibility(View.GONE);
			userHeader.setVisibility(View.VISIBLE);
			tv_user_name.setText(NICKNAME != null && !"".equals(NICKNAME) ? NICKNAME : USERNAME);
			// Reloads the selected list on every resume, so returning from a shop page or from
			// login shows fresh data.
			showList();
		} else {
			noLogin.setVisibility(View.VISIBLE);
			userHeader.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any change of selection reloads. Only rb_collect picks favourites; every other button
		// shows comments.
		showList();
	}

	private void showList() {
		if (my_group.getCheckedRadioButtonId() == R.id.rb_collect) {
			// Asks for page 1 with 20 items. The result comes back through handler below, not
			// through a DataCallback.
			new CollectMethod().getCollectList(this, USERID, 20, 1, handler);
		} else {
			getMyComments();
		}
	}

	/** 我的评论 */
	private void getMyComments() {
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + "MyComment.html";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", USERID + "");
		map.put("PageSize", "20");
		map.put("PageNow", "1");
		vo.requestDataMap = map;
		// The callback is typed String, so it expects post to return the raw response text, which
		// Gson maps into MyComment. No progress dialog is started for this request.
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d(TAG, "我的评论：\n" + result);
				MyComment data = new Gson().fromJson(result, MyComment.class);
				// A null body or a null data list leaves whatever list was shown before.
				if (data != null && data.data != null) {
					// setAdapter runs before updateData so the list shows this adapter. XListView
					// adds its footer only once across these swaps.
					mXListView.setAdapter(commentAdapter);
					commentAdapter.updateData(data.data);
				}
			}
		});
	}

	/** 我的收藏（CollectMethod返回what 3） */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// what 3 with arg1 0 is taken as a successful favourites result, with msg.obj holding
			// the List<ShopInfo>. Any other message is ignored.
			if (msg.what == 3 && msg.arg1 == 0) {
				mXListView.setAdapter(collectAdapter);
				collectAdapter.updateData((List<ShopInfo>) msg.obj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			gotoLogin();
		}
	}
}

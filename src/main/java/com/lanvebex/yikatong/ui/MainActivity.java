/*
 * Hosts four tabs on TabHostActivity, opening HomeActivity, ShopActivity, MyActivity and
 * MoreActivity. TabHostActivity asks this class for each tab's title, icon, background and intent
 * by position from mItems. onCreate selects the first tab, creates the updater the static update
 * Runnable waits for, starts PushRegisterService and starts push work with the api_key meta value.
 * Leaving takes two back presses within 1000 ms; the second stops push work and ends the process.
 */
package com.lanvebex.yikatong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.pushmsg.PushRegisterService;
import com.lanvebex.yikatong.pushmsg.Utils;
import com.lanvebex.yikatong.tabhost.TabHostActivity;
import com.lanvebex.yikatong.tabhost.TabItem;
import com.lanvebex.yikatong.update.Updata_old;
import com.lanvebex.yikatong.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能简述 : 主页面 TabHost Activity
 */
public class MainActivity extends TabHostActivity {
	private TabItem home;
	private TabItem shop;
	private TabItem my;
	private TabItem more;

	/**
	 * Order of adds fixes tab positions: 0 home, 1 shop, 2 my, 3 more.
	 */
	private List<TabItem> mItems = new ArrayList<TabItem>();
	private LayoutInflater mLayoutInflater;

	/**
	 * Static so the static update Runnable can reach it; updatePending tells that Runnable whether
	 * the check is still due.
	 */
	static Updata_old updata;
	static boolean updatePending=true;
	
	/**
	 * Loops until updata is set, runs one update check, then clears updatePending. After that the
	 * loop ends and later runs return at once.
	 */
	public static Runnable update=new Runnable() {
		@Override
		public void run() {
			while (updatePending) {
				
				if (updata!=null) {
					LogUtil.d("TabOneActivity", "检查更新");
					updata.checkUpdata();
					updatePending=false;
				}
			}
		}
	};

	@Override
	protected void prepare() {
		home = new TabItem(getResources().getString(R.string.tab_home_text), R.drawable.icon_home, R.color.transparent, new Intent(this, HomeActivity.class));
		shop = new TabItem(getResources().getString(R.string.tab_shop_text), R.drawable.icon_shop, R.color.transparent, new Intent(this, ShopActivity.class));
		my = new TabItem(getResources().getString(R.string.tab_my_text), R.drawable.icon_my, R.color.transparent, new Intent(this, MyActivity.class));
		more = new TabItem(getResources().getString(R.string.tab_more_text), R.drawable.icon_more, R.color.transparent, new Intent(this, MoreActivity.class));

		mItems.add(home);
		mItems.add(shop);
		mItems.add(my);
		mItems.add(more);

		// 动态设置底部tabhost的分隔线
		getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		// 初始化LayoutInflater
		mLayoutInflater = getLayoutInflater();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏 
		
		super.onCreate(savedInstanceState);
		
		getTop();
		
		// Position 0 is the HomeActivity tab.
		setCurrentTab(0);
		
		// 创建更新检查
		updata=new Updata_old(this);
		// 访问记录与版本检查：服务在updata创建后启动，检查更新的Runnable等到updata可用
		startService(new Intent(this, PushRegisterService.class));
		
		 // Push: 无账号初始化
        PushManager.startWork(getApplicationContext(), 0,
                Utils.getMetaValue(this, "api_key"));

	}

	@Override
	protected void setTabItemTextView(TextView textView, int position) {
		// The icon goes in the top slot, so it is drawn above the title.
		textView.setText(mItems.get(position).getTitle());// 设置tab按钮文字
		textView.setBackgroundResource(mItems.get(position).getBg());// 设置tab按钮背景
		textView.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(position).getIcon(), 0, 0);
	}

	@Override
	protected String getTabItemId(int position) {
		// The title doubles as the tab id, so every tab title must be distinct.
		return mItems.get(position).getTitle();
	}

	@Override
	protected Intent getTabItemIntent(int position) {
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected View getTop() {
		return null;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private long exitTime = 0;

	public void exitApp() {
		// First press records the time and shows a toast; e.g. a second press 800 ms later exits,
		// while one 1500 ms later only shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 1000) {
			Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {

			// Push work is stopped first, then the activity finishes and the process is ended.
			PushManager.stopWork(this);
			finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back key-down is taken here and returns true, so super never sees it.
		// Auto-repeat events pass to super and can still reach onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			exitApp();
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back handling here matches dispatchKeyEvent, so any back press that reaches this method
		// also goes through exitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}

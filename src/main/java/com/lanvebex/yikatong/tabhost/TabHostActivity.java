/*
 * Template for a bottom-tab screen built on TabActivity. onCreate loads the tab_host layout and
 * lets the subclass prepare its data. It then builds one tab per index up to getTabItemCount,
 * asking the subclass for each tab's id, label styling and content intent.
 */
package com.lanvebex.yikatong.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvebex.yikatong.R;

/**
 * @功能简述 : 底部选项卡界面基类，子类提供选项卡的个数、文字和界面
 */
@SuppressWarnings("deprecation")
public abstract class TabHostActivity extends TabActivity {
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host);
		mTabHost = getTabHost();

		// Must run before initTabSpec, because the count, ids and intents the loop reads may
		// depend on the data prepared here.
		prepare();
		initTabSpec();
	}

	/** 每项一个选项卡，指示器为tab_host_item布局 */
	private void initTabSpec() {
		for (int i = 0; i < getTabItemCount(); i++) {
			View tabItem = getLayoutInflater().inflate(R.layout.tab_host_item, null);
			TextView tvTabItem = (TextView) tabItem.findViewById(R.id.tab_item_tv);
			setTabItemTextView(tvTabItem, i);
			mTabHost.addTab(mTabHost.newTabSpec(getTabItemId(i)).setIndicator(tabItem)
					.setContent(getTabItemIntent(i)));
		}
	}

	/**
	 * The index follows the order in which initTabSpec added the tabs, with 0 as the first.
	 */
	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	/** 在创建选项卡之前准备数据 */
	protected abstract void prepare();

	/** 选项卡上方的视图，没有时返回null */
	protected abstract View getTop();

	protected abstract int getTabItemCount();

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract void setTabItemTextView(TextView textView, int position);
}

/*
 * Read-only holder for one bottom tab, pairing its title, icon and background resource ids with
 * the Intent that opens its screen.
 */
package com.lanvebex.yikatong.tabhost;

import android.content.Intent;

/**
 * @功能简述 : 底部选项卡的一项：文字、图标、背景和打开的界面
 */
public class TabItem {
	private String title;
	private int icon;
	private int bg;
	private Intent intent;

	public TabItem(String title, int icon, int bg, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}

/*
 * A popup window that inflates the given layout at wrap-content size and exposes it as view, so
 * callers can find the layout's children before showing it.
 */
package com.lanvebex.yikatong.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * @功能简述 : 显示指定布局的弹出窗口，布局视图为view
 */
public class MyPopupWindow extends PopupWindow {
	public View view;

	public MyPopupWindow(Context context, int layoutId) {
		super(LayoutInflater.from(context).inflate(layoutId, null), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		view = getContentView();
		// 有背景才能点击外部关闭
		setBackgroundDrawable(new ColorDrawable(0));
	}
}

/*
 * Feeds a grid with shop entries, where each cell shows the shop's thumbnail (loaded through
 * ImageLoader) and its title. addData appends a page to the held list and redraws. Cells are
 * recycled, so every getView call sets both the image request and the text again.
 */
package com.lanvebex.yikatong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.mycache.ImageLoader;

/**
 * @功能简述 : 首页实体商家网格，每格显示商家图片和名称
 */
public class HomeGridViewAdapter extends BaseAdapter {
	private Context con;
	private List<ShopInfo> datas = new ArrayList<ShopInfo>();

	/**
	 * 格子的点击由GridView的OnItemClickListener处理，listener不设到格子上
	 */
	public HomeGridViewAdapter(Context con, OnClickListener listener) {
		this.con = con;
	}

	public void addData(List<ShopInfo> datas) {
		// Appends rather than replaces, so adding the same page twice shows those shops twice.
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.list_item, null);
		}
		ShopInfo info = datas.get(position);
		// Every bind, recycled cell or new, requests this position's thumbnail into the cell's
		// image view.
		ImageLoader.getInstance(con).addTask(info.thumburl, (ImageView) convertView.findViewById(R.id.iv_shop_img));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
		return convertView;
	}
}

/*
 * Binds shop records to list rows with a thumbnail, a new badge, the address, title, price,
 * distance and a star rating. addData appends pages but ignores an empty page and any page whose
 * first shop id equals the first id already held. updateData replaces the whole list. getView cuts
 * the distance to two decimals before adding the km unit.
 */
package com.lanvebex.yikatong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.mycache.ImageLoader;

public class ShopAdapter extends BaseAdapter {

	private Context con;
	private List<ShopInfo> datas;

	public ShopAdapter(Context con) {
		this.con = con;
		this.datas = new ArrayList<ShopInfo>();
	}

	public void addData(List<ShopInfo> datas) {
		// An empty page returns at once, so no redraw is requested.
		if (datas.isEmpty()) {
			return;
		}
		// skip a page whose first item is already shown first
		if (this.datas.isEmpty() || this.datas.get(0).id!=datas.get(0).id) {
			// Only the two first ids are compared. If 7 is held first, a page that starts at 7
			// adds nothing, while a page that starts at 9 is appended whole.
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public void updateData(List<ShopInfo> datas) {
		this.datas.clear();
		this.datas = datas;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(con).inflate(R.layout.shop_item, null);
			holder.addr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.num = (TextView) convertView.findViewById(R.id.tv_zhe_num);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.bar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopInfo info = datas.get(position);
		// A null element skips all binding, and the row is returned as it was inflated or
		// recycled.
		if (info != null) {
			// With no thumburl no load is queued and the row shows the default image.
			if (info.thumburl != null && !"".equals(info.thumburl)) {
				ImageLoader.getInstance(con).addTask(info.thumburl,
						holder.iv_img);
			} else {
				holder.iv_img.setImageResource(R.drawable.default_img);
			}
			// Both branches set the visibility, so a recycled row never keeps the badge of the
			// shop it showed before.
			if (info.isNew == 1) {
				holder.iv_new.setVisibility(View.VISIBLE);
			} else {
				holder.iv_new.setVisibility(View.GONE);
			}
			holder.addr.setText(info.address);
			holder.title.setText(info.title);
			holder.num.setText(info.vipPrice+"");
			// keep at most two decimal places
			String dist=info.dist+"";
			// i counts the dot and the digits after it. For 1.23456, i is 6, so the text is cut to
			// 1.23. For 1.5, i is 2, so it stays as it is. Extra digits are dropped, not rounded.
			int i=dist.length()-dist.indexOf(".");
			if(i>2){
				dist=dist.substring(0,dist.indexOf(".")+3);
			}
			holder.distance.setText(dist+"km");
			holder.bar.setNumStars(5);
			holder.bar.setRating((float)info.evaluate);
		}
		return convertView;
	}

	class ViewHolder {
		TextView addr, title, num, distance;
		RatingBar bar;
		ImageView iv_img, iv_new;
	}

}

/*
 * Lists push messages with title, time and summary. A ViewHolder stored in each row's tag lets
 * recycled rows skip the view lookups. addData appends a page to the current list, while
 * updateData swaps in the caller's list as the new contents.
 */
package com.lanvebex.yikatong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.PushMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能简述 : 推送消息列表：标题、时间、内容摘要
 */
public class PushMsgAdapter extends BaseAdapter {
	private List<PushMsg> datas = new ArrayList<PushMsg>();

	public void addData(List<PushMsg> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void updateData(List<PushMsg> datas) {
		// The caller's list object itself is kept, so later addData calls append into that same
		// list.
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			// The tag carries the holder for the else branch below. Every row of this adapter is
			// inflated here, so a recycled row's tag is always a ViewHolder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushMsg msg = datas.get(position);
		holder.title.setText(msg.title);
		holder.time.setText(msg.createtime);
		holder.content.setText(msg.titleDescript);
		return convertView;
	}

	class ViewHolder {
		TextView title, time, content;
	}
}

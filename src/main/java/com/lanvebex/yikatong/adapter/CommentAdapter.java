/*
 * Binds a growing list of CommentInfo records to list rows, each showing the commenter's name,
 * time, text and a five-star rating. addData appends a page and updateData swaps in a new list,
 * and both notify the view so that getCount and getView read the current list.
 */
package com.lanvebex.yikatong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.CommentInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	
	private Context con;
	private List<CommentInfo> datas;
	/**
	 * Starts with an empty list, so the list view shows no rows until data is added.
	 */
	public CommentAdapter(Context con) {
		this.con=con;
		datas = new ArrayList<CommentInfo>();
	}
	public void addData(List<CommentInfo> datas){
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	public void updateData(List<CommentInfo> datas){
		this.datas.clear();
		// The caller's list becomes the backing list itself, not a copy, so later changes the
		// caller makes to it show here. The previous list is emptied first.
		this.datas=datas;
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
		// Child views are looked up only when a row is first inflated. Recycled rows reuse the
		// holder kept in the view's tag.
		if(convertView==null){
			convertView=LayoutInflater.from(con).inflate(R.layout.comment_item, null);
			holder=new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
			holder.time=(TextView)convertView.findViewById(R.id.tv_comment_time);
			holder.content =(TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.bar=(RatingBar) convertView.findViewById(R.id.comment_ratingbar);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CommentInfo info=datas.get(position);
		holder.bar.setNumStars(5);
		holder.bar.setRating(info.evaluate);
		holder.name.setText(info.fromName);
		holder.time.setText(info.publishtime);
		holder.content.setText(info.content);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView name,time,content;
		RatingBar bar;
	}

}

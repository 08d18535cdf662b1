/*
 * Binds MyCommentInfo records to list rows, showing each comment with its item's title and
 * thumbnail next to the name, time, text and a five-star rating. addData appends and updateData
 * swaps in the caller's list, and both notify the list view so it redraws.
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
import com.lanvebex.yikatong.bean.MyCommentInfo;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.mycache.ImageLoader;

public class MyCommentAdapter extends BaseAdapter {

	
	private Context con;
	private List<MyCommentInfo> datas;
	public MyCommentAdapter(Context con) {
		this.con=con;
		datas = new ArrayList<MyCommentInfo>();
	}
	public void addData(List<MyCommentInfo> datas){
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	public void updateData(List<MyCommentInfo> datas){
		this.datas.clear();
		// Keeps the caller's list object itself, not a copy, after emptying the old one.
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
		// The six child views are looked up once per inflated row and stored in its tag, so
		// recycled rows skip findViewById.
		if(convertView==null){
			convertView=LayoutInflater.from(con).inflate(R.layout.mycomment_item, null);
			holder=new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
			holder.time=(TextView)convertView.findViewById(R.id.tv_comment_time);
			holder.content =(TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.bar=(RatingBar) convertView.findViewById(R.id.comment_ratingbar);
			holder.img=(ImageView) convertView.findViewById(R.id.iv_mycomment_img);
			holder.shopName=(TextView) convertView.findViewById(R.id.tv_mycomment_shopname);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MyCommentInfo info=datas.get(position);
		// Queues the thumbnail load on the shared ImageLoader for this row's ImageView. The image
		// arrives after getView returns.
		ImageLoader.getInstance(con).addTask( info.thumburl,holder.img);
		holder.bar.setNumStars(5);
		holder.bar.setRating(info.evaluate);
		holder.name.setText(info.fromName);
		holder.time.setText(info.publishtime);
		holder.content.setText(info.content);
		holder.shopName.setText(info.title);
		return convertView;
	}
	
	/**
	 * Child views of one row, cached in that row's tag.
	 */
	class ViewHolder{
		TextView name,time,content,shopName;
		ImageView img;
		RatingBar bar;
	}

}

/*
 * Shows one shop's details and a paged list of its comments, with actions to call, share, get
 * directions, read the full description, collect the shop and write a comment. getData fetches the
 * shop record by the "id" extra and fills the header through initData. Only after that succeeds
 * does getCommentData load the first page of comments. Pull-to-refresh and load-more on the list
 * call getCommentData again with pageNow reset or advanced. Collect and uncollect replies come
 * back through the Handler, which updates the icon and detailInfo.isCollect.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.adapter.CommentAdapter;
import com.lanvebex.yikatong.bean.Comment;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.ShopDetail;
import com.lanvebex.yikatong.bean.ShopDetailInfo;
import com.lanvebex.yikatong.method.CollectMethod;
import com.lanvebex.yikatong.util.LogUtil;
import com.lanvebex.yikatong.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.lanvebex.mycache.ImageLoader;

/*商家详细信息页面*/
@SuppressLint("HandlerLeak")
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	public static final String TAG = "ShopDetailActivity";
	private ImageView iv_collect;
	private ImageView iv_img;
	private TextView title;
	private RatingBar bar;
	private TextView score;
	private TextView num;
	private TextView phone;
	private TextView addr;
	private TextView detail;
	/**
	 * Stays null until the detail request succeeds, so every click handler that reads it checks
	 * for null first.
	 */
	private ShopDetailInfo detailInfo;
	/**
	 * Store id from the "id" extra, or -1 when the extra is absent; it is sent as StoreID and
	 * passed to the collect calls and the comment screen.
	 */
	private int  id;
	private ScrollView scrollView;
	private CommentAdapter adapter;
	/**
	 * One-based page number for the comment request: onRefresh sets it back to 1 and onLoadMore
	 * adds 1.
	 */
	private int pageNow=1;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.shop_detail);
		id=getIntent().getIntExtra("id", -1);
		// Stopped in the request callbacks once data or an error comes back.
		startProgressDialog();
	}

	@Override
	protected void processLogic() {
		// The scroll view is reset to the top both before and after the request starts, and each
		// comment callback resets it again once the list has changed.
		scrollView.scrollTo(0, 0);
		getData();
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		TextView title=(TextView) findViewById(R.id.tv_title_text);
		title.setText(getResources().getString(R.string.shop_detail_title_text));
		findViewById(R.id.collect).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);
		findViewById(R.id.line).setOnClickListener(this);
	    findViewById(R.id.detail).setOnClickListener(this);
	    findViewById(R.id.btn_comment).setOnClickListener(this);
		iv_collect=(ImageView) findViewById(R.id.iv_collect);
		iv_img = (ImageView) findViewById(R.id.iv_detail_img);
		this.title=(TextView) findViewById(R.id.tv_detail_title);
		bar = (RatingBar) findViewById(R.id.detail_ratingbar);
		score=(TextView) findViewById(R.id.tv_detial_num);
		num=(TextView) findViewById(R.id.tv_detial_zhe_num);
		phone=(TextView) findViewById(R.id.tv_phone);
		addr=(TextView) findViewById(R.id.tv_addr);
		detail=(TextView) findViewById(R.id.tv_content);
		scrollView=(ScrollView) findViewById(R.id.shop_detail_srollview);
		mXListView=(XListView) findViewById(R.id.shop_detail_xListView);
		// Both gestures arrive through onRefresh and onLoadMore below, because this activity is
		// the list listener.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		 adapter=new CommentAdapter(this);
		mXListView.setAdapter(adapter);
		//内部切换为当前所获得滚动布局
		mXListView.setParentScrollView(scrollView);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				position--;
			}
		});
	}
    /*
     *获取商家详情信息数据
     */
	private void getData(){
		RequestVo vo=new RequestVo();
		vo.context=this;
		vo.requestUrl=getString(R.string.app_host).concat("StoreDetail.html");
		HashMap<String, String> map=new HashMap<String, String>();
		// The id goes as a string, so a missing extra sends "-1".
		map.put("StoreID", id+"");
	    // userID is added only for a logged-in user; the isCollect value in the reply sets the
	    // collect icon.
	    if (isLogin())
	      map.put("userID", USERID+"");
		vo.requestDataMap=map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d(TAG, "商家详情信息："+"\n"+result);
				Gson gson=new Gson();
				ShopDetail data=gson.fromJson(result, ShopDetail.class);
				// The response needs both the wrapper and its data; otherwise the dialog is closed
				// and no comments are requested.
				if (data==null||data.data==null) {
					stopProgressDialog();
					// A null parse result means the reply could not be read, so a generic network
					// message is shown; otherwise the server's errmsg is shown.
					showShortToast(data==null?getString(R.string.net_error):data.errmsg);
					return;
				}
				detailInfo=data.data;
				// Comments are fetched only after the header has been filled, and always as a
				// fresh first page.
				initData();
				getCommentData(false);
			}
		});
	}
	
	private void initData() {
		if (detailInfo.isCollect==1) {
			iv_collect.setImageResource(R.drawable.icon_collect);
		}else{
			iv_collect.setImageResource(R.drawable.icon_no_collect);
		}
		/*把图片地址交给ImageLoader加载*/
		ImageLoader.getInstance(this).addTask(detailInfo.thumburl, iv_img);
		title.setText(detailInfo.title);
		// The rating bar shows the evaluate score directly on five stars, and the same number
		// appears as text followed by "分".
		bar.setNumStars(5);
		bar.setRating((float) detailInfo.evaluate);
		score.setText(detailInfo.evaluate+"分");
		num.setText(detailInfo.vipPrice+"");
		phone.setText(detailInfo.telphone);
		addr.setText(detailInfo.address);
		detail.setText(detailInfo.description);
	}
	
	private void getCommentData(final boolean isLoadMore){
		RequestVo vo=new RequestVo();
		vo.context=this;
		vo.requestUrl=getString(R.string.app_host).concat("StoreComment.html");
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("StoreID", id+"");
		// Page size 20 must match the 20 in the last-page check below.
		map.put("PageSize", "20");
		map.put("PageNow", pageNow+"");
		vo.requestDataMap=map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d(TAG, "商家评论列表信息："+"\n"+result);
				Gson gson=new Gson();
				Comment data=gson.fromJson(result, Comment.class);
				// No data means no more comments, so the footer is removed and the refresh and
				// load-more spinners are stopped.
				if (data==null|| data.data==null) {
					//数据全显示完
					stopProgressDialog();
					onLoad();
					mXListView.removeFooterView(mXListView.mFooterView);
					scrollView.scrollTo(0, 0);
					return;
				}
				// A short page marks the end, so a reply of 13 items removes the footer while a
				// full 20 adds it for another load.
				if (data.data.size()<20) {
					//数据全显示完
					mXListView.removeFooterView(mXListView.mFooterView);
				}else {//显示正常
					mXListView.addFooterView(mXListView.mFooterView);
				}
				// Load more adds rows to the list, while a refresh or the first load replaces
				// them.
				if (isLoadMore) {
					adapter.addData(data.data);
				}else {
					adapter.updateData(data.data);
				}
				stopProgressDialog();
				onLoad();
				scrollView.scrollTo(0, 0);
			}

		});
	}
	//停止刷新和加载，并更新刷新时间
	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		// The label reads as year, month, day and then time of day, and is shown as the list's
		// last refresh time.
		SimpleDateFormat formatter= new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());//当前时间
		String time = formatter.format(curDate);
		mXListView.setRefreshTime(time);
	}
	@Override
	public void onRefresh() {
		startProgressDialog();
		// A refresh starts again from page 1 and replaces the list.
		pageNow=1;
		LogUtil.d(TAG, "onRefresh");
		getCommentData(false);
	}
	@Override
	public void onLoadMore() {
		startProgressDialog();
		// The page is advanced before the request, so the new request asks for the next page.
		pageNow++;
		LogUtil.d(TAG, "onLoadMore");
		getCommentData(true);
	}
	/**
	 * Receives the results of the collect calls: message 1 is handled as an add and 2 as a
	 * removal, and arg1 of 0 counts as success.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				if (msg.arg1==0) {
					showShortToast(R.string.success_add_collect);
					iv_collect.setImageResource(R.drawable.icon_collect);
					// Keeping isCollect in step lets the next tap on collect choose the opposite
					// action.
					detailInfo.isCollect=1;
				}
				break;

			case 2:
				stopProgressDialog();
				if (msg.arg1==0) {
					showShortToast(R.string.success_del_collect);
					iv_collect.setImageResource(R.drawable.icon_no_collect);
					detailInfo.isCollect=0;
				}
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			break;

		case R.id.share://分享
			if (detailInfo!=null) {
				showShareDialog();
			}
			break;
		case R.id.call://电话
			if (detailInfo!=null) {
				Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailInfo.telphone));
	        	startActivity(dial);
	        	overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}
			break;
		case R.id.line://路线
			if (detailInfo!=null) {
				Intent line=new Intent(ShopDetailActivity.this, MapLineActivity.class);
				line.putExtra("info", detailInfo);
				startActivity(line);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}
			break;
		case R.id.detail://详情
			if (detailInfo!=null) {
				startActivity(new Intent(ShopDetailActivity.this, WebViewActivity.class)
				.putExtra("str",detailInfo.content));
			    overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		    }
			break;
		case R.id.collect://收藏
			// Before the detail has loaded, a tap on collect does nothing.
			if (detailInfo!=null) {
				//判断是否登陆
				if (isLogin()) {
					startProgressDialog();
					CollectMethod method=new CollectMethod();
					// The current state decides the call, so the button toggles between removing
					// and adding.
					if (detailInfo.isCollect==1) {//已收藏
						method.delCollect(this, USERID, id, handler);
					}else {
						method.addCollect(this, USERID, id, handler);
					}
				}else {
					gotoLogin();
				}
			}
			break;
		case R.id.btn_comment:
			// Writing a comment needs login; a user who is not logged in is sent to the login
			// screen.
			if (isLogin()) {
				startActivity(new Intent(ShopDetailActivity.this, CommentActivity.class)
				.putExtra("id", id));
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}else {
				gotoLogin();
			}
			break;
		}
	}
	public void showShareDialog() {
		String tmp = getString(R.string.share_shop);
		// The share_shop template takes four values in order: shop title, description with HTML
		// stripped by Html.fromHtml, app name and download address.
		tmp =String.format(tmp, detailInfo.title,Html.fromHtml(detailInfo.content),getString(R.string.app_name),getString(R.string.app_host_down));
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, tmp);
		share.putExtra(Intent.EXTRA_SUBJECT, "标题");
		share.setType("text/plain");
		startActivity(Intent.createChooser(share,getString(R.string.share_select)));
	}
}

/*
 * Shows the company "about" page. processLogic requests About.html from the app host and parses
 * the JSON reply with Gson into About. It then fills the name, phone, email and website text
 * views, the image and the HTML web view. Those views are assigned in findViewById, and the reply
 * callback writes to them, so they must be set before the reply arrives. Tapping the phone row
 * opens the dialer with the shown number, tapping the website row opens WebSiteActivity, and the
 * title-bar back button closes the screen with a slide-right animation.
 */
package com.lanvebex.yikatong.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.About;
import com.lanvebex.yikatong.bean.AboutInfo;
import com.lanvebex.yikatong.bean.RequestVo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.lanvebex.mycache.ImageLoader;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_name,tv_phone,tv_email,tv_website;
	private WebView webView;
	private ImageView img;
	private LinearLayout layout;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void processLogic() {
		// Plain request with only a URL; no requestDataMap is set, so no parameters go with it.
		RequestVo vo = new RequestVo();
		vo.context = AboutActivity.this;
		vo.requestUrl = this.getString(R.string.app_host).concat("About.html");
		
		
		
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String result, boolean isSuccess) {
				// A null or empty reply returns before parsing, leaving the info layout as the XML
				// defines it.
				if(result == null || result.equals(""))
					return;
				
				Gson gson = new Gson();
				About dAbout = gson.fromJson(result, About.class);
				// With no data block in the reply, the whole info layout is hidden so empty fields
				// are not shown.
				if(dAbout.data == null){
					layout.setVisibility(View.GONE);
					return;
				}
				
				AboutInfo info = dAbout.data;
				layout.setVisibility(View.VISIBLE);
				tv_name.setText(info.comName);
				tv_phone.setText(info.tel);
				tv_email.setText(info.email);
				tv_website.setText(info.website);
				
				
				// The image is fetched by ImageLoader, which sets it on img itself rather than
				// here.
				ImageLoader.getInstance(AboutActivity.this).addTask(info.imgUrl, img);
				try {
					String s = new String(info.content.getBytes("utf-8"),"utf-8");
					// The server's content string is rendered as HTML with a null base URL and
					// null MIME type, decoded as UTF-8.
					webView.loadDataWithBaseURL(null, s, null, "utf-8", null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	@Override
	protected void findViewById() {
		//设置监听器
		findViewById(R.id.name).setOnClickListener(this);
		findViewById(R.id.website).setOnClickListener(this);
		findViewById(R.id.email).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		
		//标题栏返回按钮
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title_text)).setText(getString(R.string.more_about_our));
		
		tv_email = (TextView)findViewById(R.id.tv_email);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_website = (TextView)findViewById(R.id.tv_website);
		webView = (WebView) findViewById(R.id.about_webView);
		img = (ImageView) findViewById(R.id.iv_about_img);
		layout = (LinearLayout) findViewById(R.id.about_us_laout);
	}

	@Override
	public void onClick(View v) {
		// Only the website branch uses this; the dial branch builds its own Intent.
		Intent intent = null;
		switch(v.getId())
		{
		
		case R.id.phone:
			// The number comes from the text view that the server reply filled, so before a reply
			// it is empty and the tap does nothing.
			String phone = tv_phone.getText().toString();
			//设置电话号码事件
			if(phone != null && !"".equals(phone))
			{
				// ACTION_DIAL only opens the dialer with the number filled in, for example "tel:"
				// plus "12345", and does not place the call.
				Intent dial = new Intent(Intent.ACTION_DIAL, Uri
				        .parse("tel:" + phone));
				startActivity(dial);
				AboutActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}
			break;
		case R.id.website:
			String s = tv_website.getText().toString();
			if(s != null && !"".equals(s))
			{
				intent = new Intent();
				intent.setClass(AboutActivity.this, WebSiteActivity.class);
				// The displayed website text is passed under the key "website" for WebSiteActivity
				// to read.
				intent.putExtra("website", s);
				startActivity(intent);
				AboutActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}
			break;
		case R.id.iv_return_back://返回
			finish();
			AboutActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			break;
		}
	}
	
}

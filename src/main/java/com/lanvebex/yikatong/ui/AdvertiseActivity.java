/*
 * Displays one advert handed in by the launching Intent as a Serializable AdvertiseInfo under the
 * key "info". The title goes in the title bar, the thumbnail is loaded through ImageLoader, and
 * the HTML content goes into a WebView set up for single-column layout, JavaScript and zoom.
 * processLogic uses the views assigned in findViewById and the info read in loadViewLayout, so
 * both must have run before it.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.AdvertiseInfo;

import org.lanvebex.mycache.ImageLoader;

@SuppressLint("SetJavaScriptEnabled")
public class AdvertiseActivity extends BaseActivity {

	private ImageView img,back;
	private WebView webView;
	private AdvertiseInfo info;
	private TextView title;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.advertise_activity);
		Intent intent = getIntent();
		// Callers must put an AdvertiseInfo under "info", because processLogic reads its fields
		// without a null check.
		info = (AdvertiseInfo) intent.getSerializableExtra("info");
	}

	@Override
	protected void processLogic() {
		title.setText(info.title);
		ImageLoader.getInstance(AdvertiseActivity.this).addTask(info.thumburl, img);
		
		// The content is shown as HTML text decoded as UTF-8 with no base URL, so no remote page
		// is opened here.
		webView.loadDataWithBaseURL(null, info.content, "text/html", "utf-8", null);
		
	}

	@Override
	protected void findViewById() {
		img = (ImageView) findViewById(R.id.adv_img);
		webView = (WebView) findViewById(R.id.adv_web);
	
		// These settings are applied here, before processLogic loads any content into the view.
		WebSettings settings = webView.getSettings();
		//设置网页布局类型：1、LayoutAlgorithm.NARROW_COLUMNS ：适应内容大小
		//                2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放       
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		//启用JavaScript
		settings.setJavaScriptEnabled(true);
		//设置可以支持缩放   
		settings.setSupportZoom(true);
		//设置默认缩放方式尺寸是far
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);    
		//设置出现缩放工具   
		settings.setBuiltInZoomControls(true);
		
		title = (TextView) findViewById(R.id.tv_title_text);
		back = (ImageView) findViewById(R.id.iv_return_back);
		// The back button closes the advert and slides the previous screen in from the right.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AdvertiseActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
	}

}

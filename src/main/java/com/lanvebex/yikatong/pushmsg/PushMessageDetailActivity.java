/*
 * Shows one push message: its id arrives as the "id" Intent extra, processLogic posts it to
 * PushMsgDetail.html, and the parsed PushMsg fills a title, a time line and a WebView that renders
 * the HTML content. initData writes to the views, so findViewById must have bound them before a
 * reply arrives. The "b" extra tells whether the screen was opened from the list; when it is
 * absent, going back also starts MainActivity.
 */
package com.lanvebex.yikatong.pushmsg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.PushMsg;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.parser.PushMsgDetailtParser;
import com.lanvebex.yikatong.ui.BaseActivity;
import com.lanvebex.yikatong.ui.MainActivity;
import com.lanvebex.yikatong.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class PushMessageDetailActivity extends BaseActivity {
	private WebView webView;
	private TextView title;
	private TextView time;
	private String id;
	private boolean isFromPush;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.push_msg_detail);
		startProgressDialog();
		id = getIntent().getStringExtra("id");
		isFromPush = getIntent().getBooleanExtra("b", false);
	}

	@Override
	protected void processLogic() {
		// A missing or empty id sends no request, so initData never runs.
		if(id==null || "".equals(id)) return;
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = getString(R.string.app_host).concat("PushMsgDetail.html");
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("PushMsgId", id);
		requestVo.requestDataMap = dataMap;
		requestVo.jsonParser = new PushMsgDetailtParser();

		getDataFromServer(requestVo, new DataCallback<PushMsg>() {
			@Override
			public void processData(PushMsg result, boolean isSuccess) {
				initData(result);
			}
		});

	}

	private void initData(PushMsg info) {
		title.setText(info.title);
		time.setText(getString(R.string.push_time)+info.createtime);
		try {
			// The content is round-tripped through UTF-8 bytes and then loaded with a null base
			// URL and UTF-8 as the declared encoding.
			String html = new String(info.content.getBytes("utf-8"),"utf-8");
			LogUtil.d("ProductDetailActivity", "html:"+html);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The progress dialog started in loadViewLayout is stopped only here, once a reply has
		// been shown.
		stopProgressDialog();
	}
	
	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// When opened from the list ("b" true) the screen just finishes; when started
				// without the extra, MainActivity is launched with a slide-in animation.
				if (!isFromPush) {
					startActivity(new Intent(PushMessageDetailActivity.this, MainActivity.class));
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				}
			}
		});
		TextView tv = (TextView) findViewById(R.id.tv_title_text);
		tv.setText(getString(R.string.msg_detail));

		webView = (WebView) findViewById(R.id.webView_content);
		title = (TextView) findViewById(R.id.tv_title);
		time = (TextView) findViewById(R.id.tv_time);

		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript and zoom are turned on for the server-supplied HTML, which is laid out in a
		// single column.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setBuiltInZoomControls(true);
	}
}

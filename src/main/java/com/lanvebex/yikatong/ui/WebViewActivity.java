/*
 * Displays either a URL from the "url" extra or an HTML string from the "str" extra in a WebView,
 * with JavaScript and zoom turned on. Setup happens entirely in onCreate, so the base class hooks
 * are left empty. Both the back button and the device back key step back through the WebView
 * history before closing the screen.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.util.LogUtil;

/**
 * 一般的Web content(网页)
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private String TAG = "WebViewActivity";
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		final WebSettings webSettings = webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setBuiltInZoomControls(true);
		
		// 取得网址
		String url  = getIntent().getStringExtra("url");
		String web = getIntent().getStringExtra("str");
		// A null or empty url skips loading and leaves links with the default WebView handling.
		if(url!=null && !("").equals(url)){
			LogUtil.v(TAG, "url="+url);
			url = checkUrl(url);
			webview.loadUrl(url);
			
			// 页面内的链接继续在本WebView中打开
			webview.setWebViewClient(new LanveBexWebViewClient());
		}
		if (web!=null && !"".equals(web)) {
			
			LogUtil.d(TAG, "web="+web);
			// The HTML string may arrive with escaped angle brackets, so only &lt; and &gt; are
			// turned back into tags before it is rendered; other entities stay as they are.
			if (web.contains("&lt;")) {
				web=web.replace("&lt;", "<");
			}
			if (web.contains("&gt;")) {
				web=web.replace("&gt;", ">");
			}
			LogUtil.d(TAG, "web="+web);
			// With a null base URL and MIME type, the string is rendered as HTML in UTF-8.
			webview.loadDataWithBaseURL(null,web, null, "utf-8", null);
		}
		
	}
	//在当前WebView中加载新链接，而不是交给其它浏览器
	private class LanveBexWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	/**
	 * 对网址的检查
	 * @param url 网址
	 * @return 带http前缀的网址，长度不足4时为空串
	 */
	private String checkUrl(String url){
		if(url.length()<4){
			return "";
		}
        // Only the first four characters are compared, so both http and https addresses are kept
        // unchanged.
        if(!url.substring(0, 4).equals("http"))
            url = "http://".concat(url);
        return url;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			// The back button moves back through the page history first and closes the screen only
			// when there is nothing to go back to.
			if(webview.canGoBack()){
				webview.goBack(); //goBack()表示返回WebView的上一页面
				break;
			}
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			break;
		}
	}
	//监听Android的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode==KeyEvent.KEYCODE_BACK)){
			if(webview.canGoBack()){
				webview.goBack(); //goBack()表示返回WebView的上一页面
				return true;
			}
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
		}
		// Any key other than Back, and a Back press that closes the screen, return false.
		return false;
	}
	@Override
	protected void findViewById() {
		//按键处理在onClick里做
	}
	@Override
	protected void processLogic() {
		
	}
	@Override
	protected void loadViewLayout() {
		
	}
}

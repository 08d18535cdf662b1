/*
 * Loads the site passed in the "website" extra into a WebView and closes on the back button.
 */
package com.lanvebex.yikatong.ui;

import android.view.View;
import android.webkit.WebView;

import com.lanvebex.yikatong.R;

//显示商家网址
public class WebSiteActivity extends BaseActivity{
    private WebView view;
    private String site;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_website);
		site=getIntent().getStringExtra("website");
	}

	@Override
	protected void processLogic() {
		if (!site.startsWith("http://") && !site.startsWith("https://")) {
			site="http://".concat(site);
		}
		view.loadUrl(site);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view=(WebView) findViewById(R.id.website_webview);
	}
}

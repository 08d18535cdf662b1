/*
 * Shows a static page titled with the more_agent string; its only interaction is the back arrow,
 * which finishes the activity with a right-slide animation.
 */
package com.lanvebex.yikatong.ui;

import android.view.View;
import android.widget.TextView;

import com.lanvebex.yikatong.R;

public class RenZhengActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		// 加载布局
		setContentView(R.layout.activity_renzheng);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
		// 加载控件
		findViewById(R.id.iv_return_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RenZhengActivity.this.finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_title_text);
		title.setText(getString(R.string.more_agent));
	}
}

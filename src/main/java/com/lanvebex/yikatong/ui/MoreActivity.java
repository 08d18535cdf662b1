/*
 * Menu screen with four entries. Each click opens its screen through start, which pairs
 * startActivity with the left-slide transition used across the app.
 */
package com.lanvebex.yikatong.ui;

import android.content.Intent;
import android.view.View;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.pushmsg.PushMessageActivity;

/**
 * @功能简述 : 更多：推送消息、认证商家、关于我们、意见反馈
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.more);
	}

	@Override
	protected void findViewById() {
		// The activity itself is the listener, and onClick tells the four entries apart by view
		// id.
		findViewById(R.id.push_msg).setOnClickListener(this);
		findViewById(R.id.agent).setOnClickListener(this);
		findViewById(R.id.about_our).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_msg:
			start(PushMessageActivity.class);
			break;
		case R.id.agent:
			start(RenZhengActivity.class);
			break;
		case R.id.about_our:
			start(AboutActivity.class);
			break;
		case R.id.feedback:
			start(FeedbackActivity.class);
			break;
		default:
			break;
		}
	}

	private void start(Class<?> cls) {
		startActivity(new Intent(this, cls));
		// Must follow startActivity so the animation applies to this transition.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

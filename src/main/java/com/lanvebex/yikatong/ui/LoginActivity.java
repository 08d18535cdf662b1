/*
 * Login screen: it checks that account and password are not empty, shows the progress dialog and
 * hands both to UserInfoMethod.login together with handler. The reply arrives as message 1. When
 * arg1 is 0 it carries a LoginInfo whose id, phone and nickname go into the private "USER"
 * preferences before the screen closes. Any other arg1 carries an error text that is shown as a
 * toast. The other buttons close the screen or open password recovery or registration.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.LoginInfo;
import com.lanvebex.yikatong.method.UserInfoMethod;

/**
 * @功能简述 : 登录界面
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_acc, et_psd;
	private String acc, psd;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The dialog closes for every reply, before success or failure is checked.
				stopProgressDialog();

				if (msg.arg1 == 0) {
					LoginInfo info = (LoginInfo) msg.obj;

					SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);

					Editor editor = sp.edit();

					editor.putInt("userid", info.id);

					// commit writes synchronously, so the stored values are in place before
					// isLogin and finish run.
					editor.putString("username", info.telphone).putString("nickname", info.nickName).commit();
					isLogin();
					finish();
				} else {
					showShortToast((String) msg.obj);
				}

				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViewById() {
		// 返回
		findViewById(R.id.iv_return_back).setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText(getResources().getString(R.string.login_title_text));

		et_acc = (EditText) findViewById(R.id.et_accont);
		et_psd = (EditText) findViewById(R.id.et_psd);

		// 登录
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.forget_psd).setOnClickListener(this);
		findViewById(R.id.free_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:// 返回
			finish();

			// The right-slide animation reverses the left slide used when screens open.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		case R.id.btn_login:
			acc = et_acc.getText().toString();
			psd = et_psd.getText().toString();

			// An empty field stops here with a toast, and no request is sent.
			if (acc == null || psd == null || "".equals(acc) || "".equals(psd)) {
				showShortToast(R.string.login_info_null);
			} else {
				startProgressDialog();

				UserInfoMethod method = new UserInfoMethod();

				// The outcome arrives later on handler, not as a return value.
				method.login(this, acc, psd, handler);
			}
			break;

		case R.id.forget_psd:
			startActivity(new Intent(LoginActivity.this, FindPsdActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		case R.id.free_regist:
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}
}

/*
 * Collects account, password, email and nickname, checks them one after another, then passes them
 * to UserInfoMethod.regist together with the handler that receives the outcome. Each check that
 * fails shows its own toast and returns, so a click reports at most one error. The handler acts
 * only on messages with what equal to 1: it closes the progress dialog and picks a toast from
 * arg1, finishing the activity only on 0.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.method.UserInfoMethod;
import com.lanvebex.yikatong.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Bound in findViewById; onClick reads all four, so they must be bound before any click
	 * arrives.
	 */
	private EditText et_acc; 
	private EditText et_psd; 
	private EditText et_email; 
	private EditText et_name; 

	/**
	 * Snapshots of the field text taken on each register click; name is later replaced by its
	 * URL-encoded form before sending.
	 */
	private String acc;
	private String psd;
	private String email;
	private String name;

	@Override
	protected void loadViewLayout() {
		// 加载布局
		setContentView(R.layout.regist);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
		// 加载控件
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title_text);
		title.setText(getResources().getString(R.string.regist_title_text));

		et_acc = (EditText) this.findViewById(R.id.et_accont);
		et_psd = (EditText) this.findViewById(R.id.et_psd);
		et_email = (EditText) this.findViewById(R.id.et_email);
		et_name = (EditText) this.findViewById(R.id.et_nickname);

		this.findViewById(R.id.btn_regist).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// 响应事件

		switch (v.getId()) {
		case R.id.iv_return_back:
			// 返回上一个activity
			this.finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		case R.id.btn_regist:
			// 开始注册
			acc = et_acc.getText().toString(); 
			psd = et_psd.getText().toString(); 
			email = et_email.getText().toString(); 
			name = et_name.getText().toString(); 

			// 验证是否为空
			if (acc == null || "".equals(acc)||psd == null || "".equals(psd)||
					email == null || "".equals(email)) {
				// The nickname is not part of this check, so an empty nickname passes through.
				showShortToast(getString(R.string.regist_info_null));
				return; 
			}
			// 验证手机格式
			if(!StringUtil.isNumeric(acc)){
				showShortToast(R.string.error_phone);
				return; 
			}
			// 密码长度
			if(psd.length()<6||psd.length()>12){
				showShortToast(R.string.error_psd_length);
				return; 
			}
			//验证邮箱格式
			if(!StringUtil.isEmail(email)){
				showShortToast(R.string.error_email);
				return; 
			}
			
			// Closed again only by the handler's what 1 branch.
			startProgressDialog();
			UserInfoMethod userInfoMethod = new UserInfoMethod(); 
			try {
				// Only the nickname is URL-encoded as UTF-8; for example a space becomes "+".
				name = URLEncoder.encode(name, "utf-8");
				userInfoMethod.regist(this, acc, psd, name, DRIVEID, email, handler);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Created with the activity and handed to regist; messages with any other what value are
	 * ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				// 更新界面
				stopProgressDialog();
				// Only code 0 closes the screen; code 4 and every other code keep the form open so
				// the user can edit and retry.
				if(msg.arg1 == 0){
					// 注册成功
					showShortToast(R.string.success_regist);
					finish(); 
				}else if(msg.arg1==4){
					// 账号存在
					showShortToast(R.string.accont_exited);
				}else{
					// 注册失败
					showShortToast(R.string.failed_regist);
				}
				break;

			default:
				break;
			}
		}
	};
}

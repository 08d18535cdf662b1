/*
 * Recovers a password. The user enters an account and a second value, and UserInfoMethod.findPsd
 * is called with both and with handler. The progress dialog opens before that call and closes in
 * handler when the result message arrives. On success the returned account and password are
 * written into tv_psd.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.FindPwdInfo;
import com.lanvebex.yikatong.method.UserInfoMethod;

@SuppressLint("HandlerLeak")
public class FindPsdActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText et_acc,et_psd;
	private TextView tv_psd;
	private String acc,psd;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.find_psd);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		//标题栏返回按钮
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.tv_title_text);
		title.setText(getResources().getString(R.string.findpsd_title_text));
		
		//初始化输入控件
		et_acc = (EditText)findViewById(R.id.et_accont);
		et_psd = (EditText)findViewById(R.id.et_psd);
		findViewById(R.id.btn_login).setOnClickListener(this);
		
		tv_psd = (TextView)findViewById(R.id.tv_psd);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.iv_return_back:
				finish();
				FindPsdActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				break;
				
			case R.id.btn_login:
				acc = et_acc.getText().toString();
				psd = et_psd.getText().toString();
				// Both fields must be non-empty, or a toast is shown and no request is made.
				if(acc == null || psd == null || "".equals(acc) || "".equals(psd))
				{
					showShortToast(R.string.login_info_null);
					break;
				}
				startProgressDialog();
				UserInfoMethod method = new UserInfoMethod();
				method.findPsd(this, acc, psd, handler);
				break;
		}
	}
	
	
	/**
	 * For what == 1, arg1 == 0 means success with a FindPwdInfo in obj; any other arg1 means obj
	 * holds an error string, which is shown as a toast.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
				case 1:
					stopProgressDialog();
					
					if(msg.arg1 == 0)
					{
						// A success with no obj still closes the dialog but shows nothing.
						if(msg.obj != null)
						{
							FindPwdInfo info = (FindPwdInfo)msg.obj;
							showShortToast(R.string.success_findpwd);
							tv_psd.setText("帐号："+info.telphone+"\n"+"密码："+info.pwd);
						}
					}
					else 
						showShortToast((String)msg.obj);
					break;
			}
		}
	};
}

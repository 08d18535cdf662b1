/*
 * Sends user feedback. The content and an optional contact link are read from two edit fields and
 * URL-encoded as UTF-8. They are posted to Feedback.html through getDataFromServer together with
 * the sender id, username and a local timestamp. The reply is parsed into Result, and err 0 shows
 * a success toast and closes the screen. content and link are fields because onClick fills them
 * and send() reads them.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Result;
import com.lanvebex.yikatong.util.LogUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText et_content,et_link;
	private String content,link;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.feedback);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		et_content = (EditText)findViewById(R.id.et_content);
		et_link = (EditText)findViewById(R.id.et_link);
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			
			case R.id.iv_return_back://返回
				finish();
				FeedbackActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				break;
			case R.id.send://发送意见反馈内容
				content = et_content.getText().toString();
				link = et_link.getText().toString();
				
				// Only the content is required; an empty link is still encoded and sent, as "".
				if(content != null && !"".equals(content))
				{
					
					try {
						content = URLEncoder.encode(content, "utf-8");
						link = URLEncoder.encode(link, "utf-8");
						send();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}else{
					showShortToast(R.string.feedback_null);
				}
				
				break;
		}
		
	}

	private void send() {
		isLogin();
		
		// The pattern's extra spaces between the date and time, and after the time, are copied
		// literally into the timestamp.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd    HH:mm:ss  ");     
        Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间      
        String   str   =   formatter.format(curDate);
		
		RequestVo vo = new RequestVo();
		vo.context = FeedbackActivity.this;
		vo.requestUrl = this.getString(R.string.app_host).concat("Feedback.html");
		HashMap<String, String> map = new HashMap<String, String>();
		// Concatenating with "" turns the numeric USERID into the string the parameter map needs.
		map.put("FromId", ""+USERID);
		map.put("FromName", USERNAME);
		map.put("Content", content);
		map.put("Link", link);
		map.put("publishtime", str);
		vo.requestDataMap = map;
		
		getDataFromServer(vo, new DataCallback<String>() {
			
			@Override
			public void processData(String result, boolean isSuccess) {
				LogUtil.d("feedbackActivity", "意见反馈数据信息：\n"+result);
				Gson gson = new Gson();
				// Gson yields null for an empty reply, which the check below catches.
				Result data = gson.fromJson(result, Result.class);
				if(data == null)
					return;
				
				// Any nonzero err leaves the screen open with no message.
				if(data.err == 0)
				{
					showShortToast(R.string.success_feedback);
					finish();
					FeedbackActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				}
			}
		});
	}
}

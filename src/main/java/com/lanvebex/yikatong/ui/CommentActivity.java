/*
 * Lets the user rate and comment on the item whose id arrives in the launching Intent's "id"
 * extra, or -1 when that extra is absent. On submit, onClick checks the star rating and the text,
 * URL-encodes the text as UTF-8 and shows a progress dialog. It then hands the work to
 * CommentMethod.publishComment, which reports back through handler. The handler closes the dialog,
 * then either finishes with a success toast or stays open with a failure toast.
 */
package com.lanvebex.yikatong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.method.CommentMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
public class CommentActivity extends BaseActivity implements View.OnClickListener{
	
	private RatingBar bar;
	private EditText et;
	private int id;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.comment);
		
		Intent intent = getIntent();
		id = intent.getIntExtra("id", -1);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		//设置监听
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		findViewById(R.id.btn_comment_submit).setOnClickListener(this);
		//设置标题
		TextView title = (TextView)findViewById(R.id.tv_title_text);
		title.setText(getResources().getString(R.string.comment_title_text));
		
		bar = (RatingBar)findViewById(R.id.comment_ratingbar);
		et = (EditText)findViewById(R.id.et_comment_content);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.iv_return_back:
				finish();
				CommentActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				break;
			case R.id.btn_comment_submit:
				String s = et.getText().toString();
				float rat = bar.getRating();
				// A rating of 0 means no star was picked. It is checked before the text, so an
				// empty form gets the star prompt first.
				if(rat == 0)
				{
					showShortToast(R.string.no_comment_star);
					break;
				}
				if(s == null || "".equals(s))
				{
					showShortToast("请输入评论内容后提交");
					break;
				}
					
				s = s==null?"":s;
				try {
					// The login check runs before posting, and USERID and NICKNAME from
					// BaseActivity are sent with the comment.
					isLogin();
					
					// Encoding turns a space into "+" and each non-ASCII character into %XX bytes,
					// so the text can travel in the request.
					s = (s!=null&&!"".equals(s))?URLEncoder.encode(s, "utf-8"):"";
					startProgressDialog();
					CommentMethod method = new CommentMethod();
					method.publishComment(this, USERID, NICKNAME, s, id, rat, handler);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	
	/**
	 * The Handler is created on the main thread, so handleMessage runs where the dialog and toasts
	 * may be touched. Only what == 1 is handled, and arg1 == 0 means the comment was accepted.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch(msg.what)
			{
				case 1:
					stopProgressDialog();
					if(msg.arg1 == 0)
					{
						showShortToast(R.string.success_comment);
						finish();
						CommentActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
					}
					else 
						showShortToast(R.string.faild_comment);
					break;
			}
		}
	};
}

/*
 * Base for the app's screens. onCreate records the screen width and device id, reads the saved
 * login, then calls loadViewLayout, findViewById and processLogic in that order, so subclasses set
 * their content before looking up views. It also offers a shared progress dialog, toasts, and
 * getDataFromServer, which posts a RequestVo on a background AsyncTask and hands the result to a
 * DataCallback on the main thread.
 */
package com.lanvebex.yikatong.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.view.XListView;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * @功能简述 : 界面基类：加载布局、查找控件、处理逻辑，以及登录状态、进度框与网络请求
 */
public abstract class BaseActivity extends Activity {
	/** 登录用户（isLogin()读取） */
	protected int USERID;
	protected String USERNAME;
	protected String NICKNAME;
	/** 设备号 */
	protected String DRIVEID;
	/** 屏幕宽度（像素） */
	protected int width;
	/** 定位得到的城市 */
	protected String curCity;
	protected XListView mXListView;

	private ProgressDialog progressDialog;

	/** 网络数据回调，在主线程执行 */
	public interface DataCallback<T> {
		void processData(T result, boolean isSuccess);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
		DRIVEID = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Fills USERID, USERNAME and NICKNAME before the subclass hooks run; the boolean result is
		// not needed here.
		isLogin();

		loadViewLayout();
		findViewById();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	/**
	 * 读取LoginActivity保存的"USER"信息，有用户id即为已登录
	 */
	public boolean isLogin() {
		// userid defaults to 0 when absent, so 0 stands for signed out. Each call overwrites the
		// three fields, which is why screens call it again after returning from login.
		SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		USERID = sp.getInt("userid", 0);
		USERNAME = sp.getString("username", null);
		NICKNAME = sp.getString("nickname", null);
		return USERID != 0;
	}

	public void gotoLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	protected void startProgressDialog() {
		// Created once per activity and reused; a second start while the dialog is already showing
		// does nothing.
		if (progressDialog == null) {
			// 选项卡中的界面由父Activity显示对话框
			progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
			progressDialog.setMessage(getString(R.string.LoadContent));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 后台请求服务器，结果（有解析器时为解析后的对象，否则为返回的文本）交给回调；请求失败时提示网络错误
	 */
	protected <T> void getDataFromServer(RequestVo reqVo, DataCallback<T> callBack) {
		new BaseTask<T>(callBack).execute(reqVo);
	}

	private class BaseTask<T> extends AsyncTask<RequestVo, Integer, Object> {
		private DataCallback<T> callBack;

		BaseTask(DataCallback<T> callBack) {
			this.callBack = callBack;
		}

		@Override
		protected Object doInBackground(RequestVo... params) {
			return JsonGetFromHttp.post(params[0]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// On failure the dialog is stopped and the callback never runs. On success, dismissing
			// the dialog is left to the callback.
			if (result == null) {
				stopProgressDialog();
				showShortToast(R.string.net_error);
				return;
			}
			// The cast is unchecked: if T does not match what post returned, the
			// ClassCastException appears inside the callback. isSuccess is always true here.
			callBack.processData((T) result, true);
		}
	}
}

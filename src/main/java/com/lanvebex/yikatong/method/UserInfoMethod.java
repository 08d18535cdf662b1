/*
 * Sends login, registration, password change and password recovery requests and reports each
 * result to a caller's Handler. Every public method stores the handler in the shared field, builds
 * a RequestVo from the host URL, a page name and string parameters, and starts an AsyncTask. The
 * task posts off the main thread and parses the reply with Gson in onPostExecute. All replies use
 * what 1. arg1 is 0 on success, otherwise the server's err code, or 1 when nothing parsed, so a
 * server err of 1 and an unparsed reply look the same.
 */
package com.lanvebex.yikatong.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.FindPwd;
import com.lanvebex.yikatong.bean.Login;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Result;
import com.lanvebex.yikatong.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * 用户信息
 */
public class UserInfoMethod {
	/** TAG */
	public static final String tag = "UserInfoMethod";

	/** Handler */
	public Handler handler;

	/** 用户登录 */
	public void login(Context con, String accont, String psd, Handler handler) {
		// The field is read when the task ends, so a second call before the first reply arrives
		// redirects that reply to the newer handler.
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		requestVo.requestUrl = con.getString(R.string.app_host) + "login.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		// The account is sent as telphone and the password as pwd, both as given; a null argument
		// stays a null value in the map.
		requestDataMap.put("telphone", accont);
		requestDataMap.put("pwd", psd);
		requestVo.requestDataMap = requestDataMap;
		new LoginAsync().execute(requestVo);
	}

	class LoginAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "用户登录信息：\n" + result);
			Gson gson = new Gson();
			Login data = gson.fromJson(result, Login.class);
			if (handler != null) {
				// On success obj is data.data. On failure arg1 carries the server's err code
				// itself (1 when the request failed), and obj carries the errmsg text.
				if (data != null && data.err == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = 0;
					msg.obj = data.data;
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// This branch sees a non-null data only when err is not 0, so arg1 is nonzero
					// on every failure. For example, err 3 gives arg1 3 and obj the errmsg text.
					msg.arg1 = data == null ? 1 : data.err;
					msg.obj = data == null ? null : data.errmsg;
					msg.sendToTarget();
				}
			}
		}
	}

	/** 用户注册 */
	public void regist(Context con, String accont, String psd,
			String nikeName, String driveId, String email, Handler handler) {
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		requestVo.requestUrl = con.getString(R.string.app_host) + "register.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("telphone", accont);
		requestDataMap.put("pwd", psd);
		requestDataMap.put("driveID", driveId);
		// mobileType is fixed to "1" for every registration sent by this method.
		requestDataMap.put("mobileType", "1");
		requestDataMap.put("email", email);
		requestDataMap.put("nickName", nikeName);
		requestVo.requestDataMap = requestDataMap;
		new RegistAsync().execute(requestVo);
	}

	class RegistAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "用户注册信息：\n" + result);
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			// Unlike the other tasks, handler is used here without a null check. regist therefore
			// needs a non-null handler, or this step throws NullPointerException.
			if (data != null && data.err == 0) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 0;
				msg.sendToTarget();
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// arg1 is the raw err code (1 when the request failed), and no message text is attached.
				msg.arg1 = data == null ? 1 : data.err;
				msg.sendToTarget();
			}
		}
	}

	/** 用户修改密码 */
	public void changePsd(Context con, String userId, String newPwd,
			Handler handler) {
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		requestVo.requestUrl = con.getString(R.string.app_host) + "changePwd.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		// userId is a String here and is sent as it is, unlike the int ids used by the other
		// request classes in this package.
		requestDataMap.put("userId", userId);
		requestDataMap.put("NewPwd", newPwd);
		requestVo.requestDataMap = requestDataMap;
		new ChangePsdAsync().execute(requestVo);
	}

	class ChangePsdAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "用户修改密码信息：\n" + result);
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			if (handler != null) {
				// Reported like regist: what 1, arg1 0 or the raw err code.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// There is no separate success branch: err 0 gives arg1 0, and any other err is
				// passed through unchanged.
				msg.arg1 = data == null ? 1 : data.err;
				msg.sendToTarget();
			}
		}
	}

	/** 用户找回密码 */
	public void findPsd(Context con, String username, String email,
			Handler handler) {
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		// Recovery posts the username and email to the ZHPWD page.
		requestVo.requestUrl = con.getString(R.string.app_host) + "ZHPWD.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("username", username);
		requestDataMap.put("email", email);
		requestVo.requestDataMap = requestDataMap;
		new FindPsdAsync().execute(requestVo);
	}

	class FindPsdAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "用户找回密码信息：\n" + result);
			Gson gson = new Gson();
			FindPwd data = gson.fromJson(result,
					FindPwd.class);
			if (handler != null) {
				// On success obj is the FindPwd data; on failure it is errmsg, the same layout as
				// the login reply.
				if (data != null && data.err == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = 0;
					msg.obj=data.data;
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = data == null ? 1 : data.err;
					msg.obj = data == null ? null : data.errmsg;
					msg.sendToTarget();
				}
			}
		}
	}
}

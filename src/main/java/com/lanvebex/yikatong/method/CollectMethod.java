/*
 * Sends add-favourite, remove-favourite and favourites-list requests to the app host and reports
 * each outcome to a caller's Handler. Each public method stores the handler in the shared field
 * and builds a RequestVo from the host URL, an endpoint page and a map of string parameters. It
 * then starts an AsyncTask: doInBackground posts the request, and onPostExecute parses the JSON
 * reply with Gson on the main thread. Replies are told apart by what: 1 for add, 2 for remove and
 * 3 for the list. arg1 is 0 for success and 1 otherwise.
 */
package com.lanvebex.yikatong.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Result;
import com.lanvebex.yikatong.bean.Shop;
import com.lanvebex.yikatong.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * 收藏
 * 
 */
public class CollectMethod {
	/** TAG */
	public static final String tag = "CollectMethod";

	/** Handler */
	public Handler handler;

	/** 添加收藏 */
	public void addCollect(Context con, int userid, int productId,
			Handler handler) {
		// The handler is kept in a field and read only when a task finishes. If another call on
		// this object replaces it first, the earlier request's reply goes to the newer handler.
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		requestVo.requestUrl = con.getString(R.string.app_host) + "AddCollect.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		// Ids travel as decimal strings, so userid 42 is sent as "42".
		requestDataMap.put("UserId", userid + "");
		requestDataMap.put("ProductId", productId + "");
		requestVo.requestDataMap = requestDataMap;
		// execute runs the post off the main thread, and AsyncTask expects execute itself to be
		// called from the main thread.
		new AddAsync().execute(requestVo);
	}

	/**
	 * Posts the add request and turns the reply into a what 1 message for the handler.
	 */
	class AddAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "添加收藏信息：\n" + result);
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			if (handler != null) {
				// Success is read from ret here, not from err. The reply is sent as what 1, with
				// arg1 0 when ret is 0 and arg1 1 for any other value or a failed request.
				if (data != null && data.ret == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = 0;
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = 1;
					msg.sendToTarget();
				}
			}
		}
	}

	/** 取消收藏 */
	public void delCollect(Context con, int userid, int productId,
			Handler handler) {
		// Builds the same request as addCollect; only the endpoint page differs.
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		requestVo.requestUrl = con.getString(R.string.app_host) + "DelCollect.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("UserId", userid + "");
		requestDataMap.put("ProductId", productId + "");
		requestVo.requestDataMap = requestDataMap;
		new DelAsync().execute(requestVo);
	}

	class DelAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "取消收藏信息：\n" + result);
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			if (handler != null) {
				// As in the add task, success is judged by ret being 0, but the reply is reported
				// under what 2.
				if (data != null && data.ret == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = 0;
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = 1;
					msg.sendToTarget();
				}
			}
		}
	}

	/** 获取收藏列表 */
	public void getCollectList(Context con, int urserId, int pageSize,
			int pageNow, Handler handler) {
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		// Paging is sent as PageSize and PageNow; this method takes pageSize before pageNow.
		requestVo.requestUrl = con.getString(R.string.app_host) + "MyCollect.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("UserId", urserId + "");
		requestDataMap.put("PageSize", pageSize + "");
		requestDataMap.put("PageNow", pageNow + "");
		requestVo.requestDataMap = requestDataMap;
		new Async().execute(requestVo);
	}

	class Async extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "收藏列表信息：\n" + result);
			Gson gson = new Gson();
			// The reply is parsed into Shop, which carries an err code and the list in data.
			Shop data = gson.fromJson(result, Shop.class);
			// Gson returns null for an empty body. In that case, or when a success carries no
			// data, no message is sent and the handler gets nothing.
			if (data == null || data.err == 0 && data.data == null)
				return;
			// The handler check comes after the early return, so a null handler and an empty
			// success both end without a message. Trace: err 0 with data set gives what 3, arg1 0
			// and obj the list. err 5 with data null passes the early test, because && binds
			// before ||, and gives arg1 1 with no obj.
			if (handler != null) {
				if (data.err == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = 0;
					msg.obj = data.data;
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = 1;
					msg.sendToTarget();
				}
			}
		}
	}
}

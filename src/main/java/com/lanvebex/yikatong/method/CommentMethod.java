/*
 * Posts a new shop comment and fetches a paged comment list, reporting each outcome to a caller's
 * Handler. Each public method stores the handler in the shared field, builds a RequestVo from the
 * host URL, a page name and a map of string parameters, and starts an AsyncTask. The task posts in
 * the background and parses the Gson reply in onPostExecute on the main thread. Both operations
 * answer with what 1, so a handler used for both cannot tell them apart by what alone. Only the
 * list reply sets obj on success.
 */
package com.lanvebex.yikatong.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.Comment;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Result;
import com.lanvebex.yikatong.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * 商家评价
 */
public class CommentMethod {
	/** TAG */
	public static final String TAG = "CommentMethod";

	/** Handler */
	public Handler handler;

	/** 发表评论 */
	public void publishComment(Context con, int userId,
			String nickName, String content, int blogId, float score,
			Handler handler) {
		// The field is read again when the task finishes, so a later call on this object redirects
		// any reply that is still pending.
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		requestVo.requestUrl = con.getString(R.string.app_host)
				+ "PublishComment.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("fromId", userId + "");
		// nickName goes into the map as it is, while content + "" turns a null content into the
		// text "null".
		requestDataMap.put("fromName", nickName);
		requestDataMap.put("content", content + "");
		requestDataMap.put("blogId", blogId + "");
		// The float score is sent as its Java string form, so 4.5f becomes "4.5".
		requestDataMap.put("evaluate", score + "");
		requestVo.requestDataMap = requestDataMap;
		new PublishAsync().execute(requestVo);
	}

	class PublishAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "发表评论信息：\n" + result);
			Gson gson = new Gson();
			Result data = gson.fromJson(result, Result.class);
			if (handler != null) {
				// The reply is sent as what 1, with arg1 0 when err is 0 and 1 otherwise (also for a
				// failed request). No data is attached.
				if (data != null && data.err == 0) {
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

	/** 获取评论列表 */
	public void getCommentList(Context con, int id, int pageNow,
			int pageSize, Handler handler) {
		// Parameters arrive as pageNow then pageSize, the opposite order from getCollectList, so
		// callers must watch the order.
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = con;
		requestVo.requestUrl = con.getString(R.string.app_host) + "StoreComment.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("StoreID", id + "");
		requestDataMap.put("PageSize", pageSize + "");
		requestDataMap.put("PageNow", pageNow + "");
		requestVo.requestDataMap = requestDataMap;
		new CommentAsync().execute(requestVo);
	}

	class CommentAsync extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			return (String) JsonGetFromHttp.post(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "评论列表信息：\n" + result);
			Gson gson = new Gson();
			// The reply is read as a Comment for its err code and the list in data. A null parse
			// leads to the failure message.
			Comment data = gson.fromJson(result, Comment.class);
			if (handler != null) {
				// This also uses what 1, the same code publishComment uses; on success the
				// comment list is the message's obj.
				if (data != null && data.err == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = 0;
					msg.obj = data.data;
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

}

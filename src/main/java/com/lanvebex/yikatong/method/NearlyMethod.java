/*
 * Fetches shops within a distance of a point, one page at a time, and hands the result to a
 * caller's Handler. getNearlyShops stores the handler, builds the StoreByDist request with
 * coordinates, distance and paging as strings, and starts an AsyncTask. The task posts in the
 * background and parses the reply into Shop on the main thread. A reply with a list arrives as
 * what 1, arg1 0 and obj the list; a reply with an error code arrives as arg1 1.
 */
package com.lanvebex.yikatong.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.Shop;
import com.lanvebex.yikatong.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * 附近商家
 * 
 */
public class NearlyMethod {
	/** TAG */
	public static final String tag = "NearlyMethod";

	/** Context */
	private Context context;

	/** Handler */
	private Handler handler;
	
	/** 获取指定范围内的商家数据信息 */
	public void getNearlyShops(Context context,
			double lat,double lng,double dist,int pageNow,int pageSize,Handler handler) {
		this.context = context;
		this.handler = handler;
		RequestVo requestVo = new RequestVo();
		requestVo.context = context;
		requestVo.requestUrl = context
				.getString(R.string.app_host) + "StoreByDist.html";
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		// Doubles go through Double.toString, so very small values use exponent form; a dist of
		// 0.0005 is sent as "5.0E-4".
		requestDataMap.put("Dist", dist+"");
		requestDataMap.put("Lng", lng+"");
		requestDataMap.put("Lat", lat+"");
		requestDataMap.put("PageSize", pageSize+"");
		// The page number is sent under the key PageRow, not PageNow.
		requestDataMap.put("PageRow", pageNow+"");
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
			LogUtil.d(tag, "获取指定范围内的商家数据信息：\n" + result);
			Gson gson = new Gson();
			Shop data = gson.fromJson(result, Shop.class);
			// An empty body parses to null. In that case, or a success with no data, no message is sent.
			if (data == null || data.err == 0 && data.data == null)
				return;
			// Trace: err 0 with a list sends arg1 0 and the list. err 2 sends arg1 1 with no obj,
			// even when data is null.
			if (handler != null) {
				if (data.err == 0) {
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

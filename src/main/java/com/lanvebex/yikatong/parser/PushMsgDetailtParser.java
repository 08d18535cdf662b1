/*
 * Parses one push-message detail reply into a single PushMsg: the top-level err and errmsg go into
 * ret and msg, and the remaining fields come from the nested "data" object.
 */
package com.lanvebex.yikatong.parser;

import com.lanvebex.yikatong.bean.PushMsg;
import com.lanvebex.yikatong.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgDetailtParser extends BaseParser<PushMsg> {

	@Override
	public PushMsg parseJSON(String json) throws JSONException {
		LogUtil.d("PushMsgDetailtParser", json);
		PushMsg bean = new PushMsg();
		JSONObject jsonObject = new JSONObject(json);
		// getString throws JSONException when "data" is missing, so a reply without it ends in the
		// exception rather than in the empty bean.
		if (jsonObject.getString("data")!=null) {
				JSONObject pushJsonObject = jsonObject.getJSONObject("data");
					bean.ret = jsonObject.getInt("err");
					bean.msg = jsonObject.getString("errmsg");
					bean.content = pushJsonObject.getString("content");
					bean.createtime = pushJsonObject.getString("createTime");
					bean.device_type = pushJsonObject.getInt("deviceType");
					bean.id = pushJsonObject.getInt("id");
					bean.status = pushJsonObject.getInt("status");
					bean.title = pushJsonObject.getString("title");
					bean.titleDescript = pushJsonObject.getString("titleDescript");
					bean.users = pushJsonObject.getString("users");
		}
		return bean;
	}

}

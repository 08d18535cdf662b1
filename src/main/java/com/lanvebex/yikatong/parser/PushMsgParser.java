/*
 * Parses a paged push-message list reply into PushMsg beans, one per element of the top-level
 * "data" array and in array order.
 */
package com.lanvebex.yikatong.parser;

import com.lanvebex.yikatong.bean.PushMsg;
import com.lanvebex.yikatong.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgParser extends BaseParser<List<PushMsg>> {

	@Override
	public List<PushMsg> parseJSON(String json) throws JSONException {
		LogUtil.d("PushMsgParser", json);
		List<PushMsg> list = new ArrayList<PushMsg>();
		JSONObject jsonObject = new JSONObject(json);
		// An empty array gives an empty list, which PushMessageActivity reads as having no further
		// page.
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		LogUtil.d("PushMsgParser", "推送消息数："+jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++ ) {
			JSONObject pushJsonObject = jsonArray.getJSONObject(i);
			PushMsg bean = new PushMsg();
			// err and errmsg come from the outer object, so every bean in the list carries the
			// same status values.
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
			list.add(bean);
		}
		return list;
	}

}

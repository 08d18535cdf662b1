/*
 * Parses the startup visit reply into a StartInfo, reading err and errmsg when present and, only
 * when err is 0, the update file path and version code from "data".
 */
package com.lanvebex.yikatong.parser;

import com.lanvebex.yikatong.bean.StartInfo;
import com.lanvebex.yikatong.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StartParser extends BaseParser<StartInfo>{
	@Override
	public StartInfo parseJSON(String json) throws JSONException {
		StartInfo param = new StartInfo();
		LogUtil.d("PushRegister", "记录访问数据："+json);
		JSONObject jsonObject = new JSONObject(json);
		if(jsonObject.has("err")){
			param.err = jsonObject.getInt("err");
		}
		if(jsonObject.has("errmsg")){
			param.errmsg = jsonObject.getString("errmsg");
		}
		// Without an "err" key, param.err keeps the value a new StartInfo holds, and "data" is
		// read only if that value is 0.
		if(param.err == 0){
			if(jsonObject.has("data")){
				JSONObject obj = jsonObject.getJSONObject("data");
				if(obj != null){
					if(obj.has("filepath")){
						param.filepath = obj.getString("filepath");
					}
					if(obj.has("versionCode")){
						param.versionCode = obj.getString("versionCode");
					}
				}
			}
		}
		
		return param;
	}

}

/*
 * Declares the contract for turning a server JSON string into a typed result, plus a helper that
 * reads the top-level "response" string and returns null when it equals "error".
 */
package com.lanvebex.yikatong.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description Json解析器
 */
public abstract class BaseParser<T> {

	/**
	 * 解析json数据
	 * @param json
	 * @throws JSONException
	 */
	public abstract T parseJSON(String json) throws JSONException;


	/**
	 * 检查服务器返回的状态，出错时返回null
	 * @param json
	 * @throws JSONException
	 */
	public String checkResponse(String json) throws JSONException{
		if (json == null){
			return null;
		}
		JSONObject jsonObject = new JSONObject(json);
		// getString throws JSONException when the "response" key is missing, so a reply without it
		// fails instead of returning null.
		String response = jsonObject.getString("response");
		if(response != null){
			if(response.equals("error")){
				return null;
			}
		}
		return response;
	}

}

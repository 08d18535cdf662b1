package com.lanvebex.yikatong.bean;

import android.content.Context;

import com.lanvebex.yikatong.parser.BaseParser;

import java.util.HashMap;

/** 
 * 网络请求使用的实体对象及对应的解析器.
 */
public class RequestVo {

	/**context,请求的伙伴*/
	public Context context; 
	/**请求的url*/
	public String requestUrl;
	/**参数容器*/
	public HashMap<String,String> requestDataMap;
	/**json解析器*/
	public BaseParser<?> jsonParser;
}

/*
 * CODE and url are static, so every instance shares one value of each.
 */
package com.lanvebex.yikatong.bean;

public class StartInfo {

	public static String CODE;
	public static String url;
	public  int err;
	public  String errmsg;
	public String filepath;
	public String versionCode;
	
}

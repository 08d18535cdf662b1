/*
 * Base result with two status codes and two message strings. About inherits all four fields.
 */
package com.lanvebex.yikatong.bean;

/**
 * 返回结果
 */
public class Result {
	public int err;
	public int ret;
	public String errmsg;
	public String msg;

}

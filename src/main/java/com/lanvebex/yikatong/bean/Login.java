/*
 * Response holding an error code, its message and one LoginInfo payload.
 */
package com.lanvebex.yikatong.bean;

public class Login{

	
	public int err;
	public String errmsg;
	public LoginInfo data;
}

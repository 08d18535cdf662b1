/*
 * Response holding an error code, its message and one FindPwdInfo payload.
 */
package com.lanvebex.yikatong.bean;

public class FindPwd {

	public int err;
	public String errmsg;
	public FindPwdInfo data;
}

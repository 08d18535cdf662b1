/*
 * Response holding an error code, its message and one StartInfo payload.
 */
package com.lanvebex.yikatong.bean;

public class Start{

	
	public int err;
	public String errmsg;
	public StartInfo data;
}

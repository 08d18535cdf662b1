/*
 * Payload pairing a password string with a telephone number.
 */
package com.lanvebex.yikatong.bean;

public class FindPwdInfo {

	public String pwd;
	public String telphone;

}

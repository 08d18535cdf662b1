/*
 * Account record with id, phone, email, nickname, password, device id, creation time and mobile
 * type.
 */
package com.lanvebex.yikatong.bean;

public class LoginInfo {

	public int id;
	public String telphone;
	public String email;
	public String nickName;
	public String pwd;
	public String driveID;
	public String createTime;
	public int mobileType;
	
}

/*
 * Company profile with the owner's ids and name, an image, contact details and content text.
 */
package com.lanvebex.yikatong.bean;

public class AboutInfo {
	
	public int id;
	public int userId;
	public String userName;
	public String imgUrl;
	public String comName;
	public String tel;
	public String email;
	public String website;
	public String content;

}

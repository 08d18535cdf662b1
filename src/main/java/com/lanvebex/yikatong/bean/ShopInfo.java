/*
 * Shop list record. ShopAdapter shows dist in km, vipPrice as an integer and evaluate as stars,
 * and shows the badge only when isNew is 1.
 */
package com.lanvebex.yikatong.bean;

public class ShopInfo {
	
	public int id;
	public String publishtime;
	public String title;
	public String description;
	public String thumburl;
	public String content;
	public String telphone;
	public String website;
	public int storeCateID;
	public String address;
	public String lng;
	public String lat;
	public int vipPrice;
	public int isTop;
	public int isNew;
	public int isReply;
	public int isAudi;
	public int operatorID;
	public double evaluate;
	public double dist;
	public double distance;

}

/*
 * Full shop record, serializable with a fixed serialVersionUID. Unlike ShopInfo, it stores
 * vipPrice as a double and adds an isCollect flag.
 */
package com.lanvebex.yikatong.bean;

import java.io.Serializable;

public class ShopDetailInfo implements Serializable{
	private static final long serialVersionUID = 1231115655655L;
	public int id;
	public String title;
	public String description;
	public String thumburl;
	public String content;
	public String telphone;
	public String publishtime;
	public int storeCateID;
	public String address;
	public double vipPrice;
	public String lat;
	public String lng;
	public double evaluate;
	public int isCollect;
	public int isNew;
}

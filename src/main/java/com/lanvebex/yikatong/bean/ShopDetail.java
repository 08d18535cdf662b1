/*
 * Response holding an error code, its message and one ShopDetailInfo payload.
 */
package com.lanvebex.yikatong.bean;

public class ShopDetail {
	public int err;
	public String errmsg;
	public ShopDetailInfo data;
}

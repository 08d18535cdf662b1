/*
 * Response holding an error code, its message and a list of shops.
 */
package com.lanvebex.yikatong.bean;

import java.util.List;

public class Shop {
	public int err;
	public String errmsg;
	public List<ShopInfo>  data;
}

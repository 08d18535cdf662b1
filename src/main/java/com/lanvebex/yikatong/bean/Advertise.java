/*
 * Response holding an error code, its message and a list of advertisements.
 */
package com.lanvebex.yikatong.bean;

import java.util.List;

public class Advertise {

	public int err;
	public String errmsg;
	public List<AdvertiseInfo> data;

}

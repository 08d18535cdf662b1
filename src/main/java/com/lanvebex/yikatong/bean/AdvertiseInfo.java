/*
 * One advertisement. The fixed serialVersionUID keeps serialized copies readable after compatible
 * field changes.
 */
package com.lanvebex.yikatong.bean;

import java.io.Serializable;

public class AdvertiseInfo  implements Serializable{
	
	private static final long serialVersionUID = 141513L;
	public int id;
	public String title;
	public String content;
	public String publishtime;
	public String thumburl;
	

}

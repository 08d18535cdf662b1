/*
 * Result subclass that adds one AboutInfo payload to the inherited result fields.
 */
package com.lanvebex.yikatong.bean;

public class About extends Result {

	
	public AboutInfo data;
	
}

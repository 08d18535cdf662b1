/*
 * One comment with its author, target id, text, time, and a float rating that CommentAdapter shows
 * as stars.
 */
package com.lanvebex.yikatong.bean;

public class CommentInfo {

	public int  id;
	public String  fromName;
	public int  fromId;
	public int blogId;
	public String  content;
	public float  evaluate;
	public String  publishtime;

}

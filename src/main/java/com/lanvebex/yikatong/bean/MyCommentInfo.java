/*
 * Comment record that also carries the item's title and thumbnail URL, which MyCommentAdapter
 * shows beside the comment.
 */
package com.lanvebex.yikatong.bean;

public class MyCommentInfo {

	public int  id;
	public String  fromName;
	public int  fromId;
	public int blogId;
	public String  content;
	public float  evaluate;
	public String title;
	public String thumburl;
	public String  publishtime;

}

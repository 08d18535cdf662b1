/*
 * Response holding an error code, its message and a list of MyCommentInfo records.
 */
package com.lanvebex.yikatong.bean;

import java.util.List;

public class MyComment {
	public int err ;
	public String errmsg;
	public List<MyCommentInfo> data  ;
}

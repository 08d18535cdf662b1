/*
 * Response holding an error code, its message and a list of comments.
 */
package com.lanvebex.yikatong.bean;

import java.util.List;

public class Comment {
	public int err ;
	public String errmsg;
	public List<CommentInfo> data  ;
}

package com.lanvebex.yikatong.bean;

/**
 * Push message record; ret and status are separate int fields.
 */
public class PushMsg {
	public int id;// 推送消息ID
	public String users;// 推送目标
	public String content;// 推送的内容
	public int status;// 推送的状态
	public int ret;// 推送的返回值
	public String createtime;// 推送消息的创建时间
	public String appUsername;// 推送的手机号码
	public String msg;// 提示信息
	public String title;// 推送的标题
	public String titleDescript;// 推送的内容
	public int device_type;// 设备类型
}

/*
 * Whole-string regex checks that return false for null.
 */
package com.lanvebex.yikatong.util;

/**
 * @功能简述 : 字符串校验
 */
public class StringUtil {

	/** 全部由数字组成（不能为空） */
	public static boolean isNumeric(String str) {
		// "0123" passes, while "", "-1" and "1.5" fail.
		return str != null && str.matches("[0-9]+");
	}

	/** 邮箱格式：名称@域名.后缀 */
	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}

/*
 * Debug and verbose logging that prints only when BuildConfig.DEBUG is true. String.valueOf turns
 * a null message into the text "null".
 */
package com.lanvebex.yikatong.util;

import android.util.Log;

import com.lanvebex.yikatong.BuildConfig;

/**
 * @功能简述 : 日志工具，只在调试版本输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}

/*
 * Builds a form body from the request's parameter map, sends it as a UTF-8 POST to the request
 * URL, and reads the whole response as UTF-8 text. If the request has a parser, the parser's
 * result is returned; otherwise the text is. Any status other than 200, or any exception, gives
 * null.
 */
package org.lanvebex.https;

import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * @功能简述 : 以POST表单方式请求服务器，返回解析器的结果或返回的文本
 */
public class JsonGetFromHttp {
	private static final String TAG = "JsonGetFromHttp";

	/**
	 * 参数原样拼成表单（需要编码的中文由调用者先编码），失败时返回null
	 */
	public static Object post(RequestVo vo) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Keys and values are appended unencoded, so callers must encode them first. A null
			// map sends an empty body, and a null value becomes empty: {a=1, b=null} gives
			// "a=1&b=".
			if (vo.requestDataMap != null) {
				for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
				}
			}
			// The logged line is the URL, then "?", then the form; tests search the log under this
			// tag for it.
			LogUtil.d(TAG, vo.requestUrl + "?" + form);
			conn = (HttpURLConnection) new URL(vo.requestUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("utf-8"));
			out.close();
			// A 404 or even a 201 returns null without reading the body; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			// The whole body is buffered before decoding, so a multi-byte character split across
			// two 4096-byte reads is still decoded intact.
			String json = body.toString("utf-8");
			if (vo.jsonParser != null) {
				// If the parser throws, the catch below turns that into null as well.
				return vo.jsonParser.parseJSON(json);
			}
			return json;
		} catch (Exception e) {
			LogUtil.d(TAG, "请求失败：" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

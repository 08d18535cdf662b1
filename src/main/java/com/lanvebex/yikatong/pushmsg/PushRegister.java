/*
 * Reports a visit to the server and, when the reply carries a version code and a download path,
 * stores them and posts MainActivity.update on the given handler. register waits for
 * JsonGetFromHttp.post to return the parsed StartInfo, so PushRegisterService calls it from a
 * worker thread, and the handler carries the update step back to the thread that created it.
 */
package com.lanvebex.yikatong.pushmsg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.bean.RequestVo;
import com.lanvebex.yikatong.bean.StartInfo;
import com.lanvebex.yikatong.parser.StartParser;
import com.lanvebex.yikatong.ui.MainActivity;
import com.lanvebex.yikatong.util.LogUtil;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

public class PushRegister {
	static Handler handler;
	public static void register(Context context,Handler handler){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String appId = sp.getString("appid", "");
		String channelId = sp.getString("channel_id", "");
		String userId = sp.getString("user_id", "");
		// The stored push binding values are only logged; the request does not send them.
		String binding = "\tApp ID: " + appId + "\n\tChannel ID: " + channelId
				+ "\n\tUser ID: " + userId + "\n\t";
		LogUtil.d("ChannelId", binding);
		System.out.println("--------------------------");
		RequestVo requestVo = new RequestVo();
		requestVo.context = context;
		requestVo.requestUrl = context.getString(R.string.app_host).concat("Visitor.html");
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("mobileType", "1");
        String driveId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		dataMap.put("driveID", driveId);
		requestVo.requestDataMap = dataMap;
		requestVo.jsonParser = new StartParser();

		StartInfo info = (StartInfo) JsonGetFromHttp.post(requestVo);
		if(info!=null){
			if(info.err==0){
				LogUtil.d("PushRegister", "访问成功");
				
				//重置更新提示计数
				SharedPreferences sharedPreferences = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
				// Writing 0 and reading it back leaves count at 0 for the check below, so every
				// successful visit with a version and a path posts the update.
				Editor editor = sharedPreferences.edit();
				editor.putInt("count", 0).commit();
				int count = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE).getInt("count", 0);
				if(info.err == 0){
					LogUtil.d("PushRegister", info.versionCode+"---"+info.filepath);
					if(info.versionCode!=null && !"".equals(info.versionCode)){
						if(info.filepath!=null && !"".equals(info.filepath)){
							// The version and URL are kept in StartInfo's static fields CODE and
							// url before the update step is posted.
							StartInfo.CODE=info.versionCode;
							StartInfo.url=info.filepath;
							LogUtil.d("PushRegister", StartInfo.CODE+"---"+StartInfo.url);
							//是否需要更新
							if(count==0){
								handler.post(MainActivity.update);
								Editor editor1 = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE).edit();
								editor1.putInt("count", 100).commit();
							}
						}
					}
				} 
			}else{
				LogUtil.d("PushRegister", "访问失败:"+info.errmsg);
			}
		}
	}
}

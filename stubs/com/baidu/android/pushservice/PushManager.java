// Stand-in for the Baidu push SDK's PushManager: the push service is not rebuilt; both calls only log.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) { Log.d("PushManager", "startWork"); }
	public static void stopWork(Context context) { Log.d("PushManager", "stopWork"); }
}

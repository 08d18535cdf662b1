/*
 * Unbound service that, on each start command, runs PushRegister.register on a new thread, passing
 * a Handler made on the main thread so the update step is posted back there.
 */
package com.lanvebex.yikatong.pushmsg;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.lanvebex.yikatong.util.LogUtil;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PushRegisterService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("PushRegisterService", "commit userId");
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				PushRegister.register(getApplicationContext(),handler);
			}
		}).start();
		// The start mode is the default one that Service returns.
		return super.onStartCommand(intent, flags, startId);
	}
}

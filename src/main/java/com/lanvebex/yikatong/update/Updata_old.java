/*
 * Offers an app update. checkUpdata compares the server version code in StartInfo.CODE with the
 * installed versionCode and asks the user only if the server's code is higher. Confirming
 * downloads StartInfo.url on a background thread into update.apk in the external cache directory.
 * Back on the main thread, it then dismisses the progress dialog and hands the file to the package
 * installer.
 */
package com.lanvebex.yikatong.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanvebex.yikatong.bean.StartInfo;
import com.lanvebex.yikatong.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * @功能简述 : 版本更新：服务器版本号(StartInfo.CODE)高于本机时提示，确认后下载StartInfo.url并安装
 */
public class Updata_old {
	private static final String TAG = "Updata_old";
	private Context context;
	/**
	 * Bound to the main looper so the download thread can post UI work back.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public Updata_old(Context context) {
		this.context = context;
	}

	public void checkUpdata() {
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// For example, CODE "12" against an installed 11 prompts the user, while "11" or null
			// returns quietly. A non-numeric CODE throws and is caught below.
			if (StartInfo.CODE == null || Integer.parseInt(StartInfo.CODE) <= versionCode) {
				LogUtil.d(TAG, "已是最新版本");
				return;
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "版本检查失败：" + e);
			return;
		}
		// The dialog needs a context that can show windows, such as an Activity.
		new AlertDialog.Builder(context).setTitle("软件更新").setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 后台下载安装包，完成后交给系统安装 */
	private void download() {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在下载更新…");
		pd.show();
		final File file = new File(context.getExternalCacheDir(), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					InputStream in = new URL(StartInfo.url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					LogUtil.d(TAG, "下载失败：" + e);
				}
				// Copied into a final variable so the posted Runnable can read it.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (success) {
							install(file);
						}
					}
				});
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed when context is not an Activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

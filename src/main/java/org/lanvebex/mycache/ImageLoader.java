/*
 * Shows images from URLs in ImageViews through one shared instance with an in-memory cache keyed
 * by URL. On a hit, the view is set at once on the calling thread. On a miss, one of three pool
 * threads downloads and decodes the image, caches it, then posts the view update to the main
 * looper.
 */
package org.lanvebex.mycache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @功能简述 : 图片异步加载，内存缓存
 */
public class ImageLoader {
	private static ImageLoader instance;

	/**
	 * LruCache's default sizeOf counts each entry as 1, so this holds 60 bitmaps of any size,
	 * dropping the least recently used first.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(60);
	/**
	 * At most three downloads run at once; further tasks wait in the pool's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 缓存中有则直接显示，否则在后台下载后显示到控件上
	 */
	public void addTask(final String url, final ImageView view) {
		// A null or empty URL leaves the view's current image as it is.
		if (url == null || "".equals(url)) {
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download caches nothing, so a later addTask for the same URL tries
				// again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				// Views may only be changed on the main thread, so the update is posted to a
				// handler bound to the main looper.
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			// decodeStream gives null for bytes it cannot decode, which the caller treats like a
			// failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

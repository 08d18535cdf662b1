// Stand-in for the Baidu map SDK's BMapManager: keeps the context (MKSearch geocodes with it); init succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public final Context context;

	public BMapManager(Context context) { this.context = context; }

	public boolean init(MKGeneralListener l) { return true; }
}

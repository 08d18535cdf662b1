// Stand-in for the Baidu location SDK's LocationClient: a fix is the Android host's last known location.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	public final List<BDLocationListener> listeners = new ArrayList<>();
	private boolean started;
	private boolean needAddress;

	public LocationClient(Context context) { this.context = context; }

	public void registerLocationListener(BDLocationListener l) { listeners.add(l); }
	public void setLocOption(LocationClientOption o) { needAddress = o.needAddress; }
	public boolean isStarted() { return started; }

	public void start() {
		started = true;
		deliver();
	}

	public void stop() { started = false; }

	public int requestLocation() {
		if (!started) return 1;
		deliver();
		return 0;
	}

	private void deliver() {
		main.post(() -> {
			Location fix = lastKnown();
			if (fix == null || !started) return;
			BDLocation loc = new BDLocation();
			loc.latitude = fix.getLatitude();
			loc.longitude = fix.getLongitude();
			loc.radius = fix.getAccuracy();
			loc.direction = fix.getBearing();
			// the city comes only with an option that asks for the address
			if (needAddress) loc.city = city(context, loc.latitude, loc.longitude);
			for (BDLocationListener l : listeners) l.onReceiveLocation(loc);
		});
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null) return l;
			} catch (SecurityException e) {
				// no permission for this provider: try the next
			}
		}
		return null;
	}

	// Locality (else admin area) from the host Geocoder; null when it gives nothing or throws (MKSearch asks it too).
	public static String city(Context context, double lat, double lng) {
		try {
			List<Address> as = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
			if (as == null || as.isEmpty()) return null;
			Address a = as.get(0);
			return a.getLocality() != null ? a.getLocality() : a.getAdminArea();
		} catch (Exception e) {
			return null;
		}
	}
}

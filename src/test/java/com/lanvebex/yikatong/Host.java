package com.lanvebex.yikatong;

import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.TabHost;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import server.BackendServer;

/**
 * The host's part, for the tests and the start (robolectric.properties names these shadows): real tabs
 * (Robolectric's TabActivity/TabHost fakes start no tab activity), a geocoder answering the city the host
 * sets, a device id, a location fix, and the backend replacement running.
 */
@SuppressWarnings("deprecation")
public class Host {
    @Implements(TabActivity.class) public static class PlainTabActivity extends ShadowActivityGroup { }
    @Implements(TabHost.class) public static class PlainTabHost extends ShadowViewGroup { }
    @Implements(TabHost.TabSpec.class) public static class PlainTabSpec { }

    /** ActivityThread.performLaunchActivity (SDK 35) asks this with Robolectric's null system context. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) { return false; }
    }

    @Implements(Geocoder.class)
    public static class HostGeocoder {
        public static String city;

        @Implementation protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            if (city != null) {
                Address a = new Address(Locale.CHINA);
                a.setLocality(city);
                found.add(a);
            }
            return found;
        }
    }

    /** Starts the backend and gives the device an id, a fix at (lat, lng) and the city there. */
    public static void setUp(double lat, double lng, String city) {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        HostGeocoder.city = city;
    }
}

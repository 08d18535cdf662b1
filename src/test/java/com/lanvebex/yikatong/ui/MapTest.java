package com.lanvebex.yikatong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanvebex.yikatong.AppTest;
import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.application.MyApplication;
import com.lanvebex.yikatong.bean.ShopDetailInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {
    /**
     * The test location in microdegrees, truncated by the int cast: a latitude of 39.915 gives
     * 39915000.
     */
    static final GeoPoint USER = new GeoPoint((int) (LAT * 1e6), (int) (LNG * 1e6));

    /**
     * Scans the overlays in their list order and keeps the last match, so after a re-fetch this is
     * the newest overlay; it returns null when there is none, and a class also matches its
     * subclasses.
     */
    static <T extends Overlay> T last(MapView map, Class<T> type) {
        T found = null;
        for (Overlay o : map.getOverlays()) if (type.isInstance(o)) found = type.cast(o);
        return found;
    }

    /**
     * Reads a private TextView of the activity by reflection; the name has to match a declared
     * field of OverlayDemo1.
     */
    static String popupText(OverlayDemo1 map, String field) throws Exception {
        java.lang.reflect.Field f = OverlayDemo1.class.getDeclaredField(field);
        f.setAccessible(true);
        return ((TextView) f.get(map)).getText().toString();
    }

    @Test public void nearbyShopsAreMarkedAndTheirPopupOpensTheShop() throws Exception {
        ActivityController<OverlayDemo1> controller = Robolectric.buildActivity(OverlayDemo1.class, new Intent().putExtra("cur_cou", "北京")).setup();
        OverlayDemo1 map = controller.get();
        MapView view = (MapView) map.findViewById(R.id.bmapView);
        waitFor("markers", () -> last(view, OverlayDemo1.MyOverlay.class) != null);
        ItemizedOverlay marks = last(view, OverlayDemo1.MyOverlay.class);
        assertEquals(5, marks.getAllItem().size());
        // Once the fix has arrived, the map is centred on the user, and the location overlay holds
        // the same latitude.
        assertEquals(USER, view.getMapCenter());
        assertEquals(USER.getLatitudeE6() / 1e6, last(view, MyLocationOverlay.class).data.latitude, 1e-6);
        assertEquals("北京", map.curCity);

        OverlayItem item = marks.getItem(0);
        // Tapping marker 0 shows the popup at that marker's point.
        marks.onTap(0);
        assertTrue(view.popup.shown);
        assertEquals(item.getPoint(), view.popup.point);
        // A marker title packs fields separated by '+': field 3 is the popup title, field 2 the
        // address and field 4 the number, while the snippet holds the shop id.
        String[] fields = item.getTitle().split("\\+");
        assertEquals(fields[3], popupText(map, "title"));
        assertEquals(fields[2], popupText(map, "addr"));
        assertEquals(fields[4], popupText(map, "num"));
        view.popup.listener.onClickedPopup(0);
        assertEquals(Integer.parseInt(item.getSnippet()), nextIntent(ShopDetailActivity.class).getIntExtra("id", 0));

        // The locate button shows a toast and fetches the shops again, and the newest marker
        // overlay then holds 10.
        click(map, R.id.button1);
        assertEquals("正在定位……", ShadowToast.getTextOfLatestToast());
        waitFor("shops fetched again", () -> last(view, OverlayDemo1.MyOverlay.class).getAllItem().size() == 10);

        // zoomed in at street level, a short pan fetches the shops there
        view.getController().setZoom(18);
        // 5000 microdegrees moves the centre 0.005 degrees north.
        view.getController().setCenter(new GeoPoint(USER.getLatitudeE6() + 5000, USER.getLongitudeE6()));
        map.mLocClient.requestLocation();
        waitFor("shops after the pan", () -> last(view, OverlayDemo1.MyOverlay.class).getAllItem().size() == 15);
        click(map, R.id.map_return);
        assertTrue(map.isFinishing());
        // Destroying the activity must stop the location client.
        controller.destroy();
        assertFalse(map.mLocClient.isStarted());
    }

    @Test public void routeRunsFromTheUserToTheShop() {
        // Clearing the stored latitude and starting the client makes the posted fix arrive during
        // idle, before the detail screen opens.
        MyApplication.lat = null;
        ((MyApplication) app).mLocationClient.start();
        shadowOf(Looper.getMainLooper()).idle();
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("id", 8)).setup().get();
        waitFor("details", () -> text(detail, R.id.tv_detail_title).length() > 0);
        click(detail, R.id.line);
        MapLineActivity line = next(MapLineActivity.class);
        ShopDetailInfo info = (ShopDetailInfo) line.getIntent().getSerializableExtra("info");
        // The shop's point is built from the detail's latitude and longitude strings, in the same
        // microdegree form as USER.
        GeoPoint shop = new GeoPoint((int) (Double.parseDouble(info.lat) * 1e6), (int) (Double.parseDouble(info.lng) * 1e6));
        MapView view = (MapView) line.findViewById(R.id.bmapView);
        assertEquals(shop, view.getMapCenter());
        assertEquals(shop, last(view, ItemizedOverlay.class).getItem(0).getPoint());
        assertEquals(LAT, last(view, MyLocationOverlay.class).data.latitude, 1e-6);
        // The route search finishes only once the looper runs, so the RouteOverlay is read after
        // idling; it runs from the user to the shop.
        shadowOf(Looper.getMainLooper()).idle();
        RouteOverlay route = last(view, RouteOverlay.class);
        assertEquals(USER, route.route.getStart());
        assertEquals(shop, route.route.getEnd());
        click(line, R.id.map_return);
        assertTrue(line.isFinishing());
    }
}

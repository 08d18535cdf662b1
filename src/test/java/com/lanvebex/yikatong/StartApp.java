/*
 * Launches the whole app under Robolectric with a Beijing location and prints what the home screen
 * ends up showing. After MainActivity is built, the PushRegisterService it started is run by hand,
 * and the run waits until the home shops have loaded and the update dialog is showing. It then
 * prints every visible text, the ad titles and the dialog's text, and draws the window into a PNG.
 */
package com.lanvebex.yikatong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.lanvebex.yikatong.bean.AdvertiseInfo;
import com.lanvebex.yikatong.pushmsg.PushRegisterService;
import com.lanvebex.yikatong.ui.MainActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, its host: mvn -q test -Dtest=StartApp
 * The host's part: the backend replacement, a device id and a location fix (Beijing), the service the app
 * starts. Prints the texts the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test public void launch() throws Exception {
        // The host setup runs before MainActivity is built, so the launch already finds the
        // location and the backend.
        Host.setUp(39.9150, 116.4040, "北京");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the push registration service is created
        // and given one start command here, with flags 0 and start id 1.
        if (service != null && PushRegisterService.class.getName().equals(service.getComponent().getClassName())) {
            Robolectric.buildService(PushRegisterService.class, service).create().startCommand(0, 1);
        }
        // MainActivity hosts its tabs through a LocalActivityManager, and the current tab activity
        // at launch holds the home grid.
        GridView shops = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.home_gridview);
        AppTest.waitFor("the home page's shops and the update check", () -> shops.getAdapter().getCount() > 0
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        View root = main.getWindow().getDecorView();
        dump(root, "");
        ViewPager ads = (ViewPager) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.home_ad_viewpager);
        System.out.println("Ad pages: " + ads.getAdapter().getCount());
        // Only the pager's created children are listed, which can be fewer than the adapter's page
        // count.
        for (int i = 0; i < ads.getChildCount(); i++)
            System.out.println("  loaded: " + ((AdvertiseInfo) ads.getChildAt(i).findViewById(R.id.iv_pic).getTag()).title);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        // The bitmap matches the decor view's laid-out size; the native graphics mode makes draw
        // produce real pixels, and writing the file needs the target directory to exist.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    /**
     * Skips an invisible view together with its whole subtree, and indents two more spaces per
     * level.
     */
    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(indent + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}

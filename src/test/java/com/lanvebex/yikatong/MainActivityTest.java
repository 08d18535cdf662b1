/*
 * Checks that the main screen shows four tabs labelled home, shop, my and more in that order. It
 * must open on tab 0 with HomeActivity. A first back press only toasts a warning and does not
 * finish.
 */
package com.lanvebex.yikatong;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;
import com.lanvebex.yikatong.ui.HomeActivity;
import com.lanvebex.yikatong.ui.MainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    @Test public void opensOnHomeWithFourTabsAndAsksBeforeExit() {
        MainActivity main = startMain();
        TabWidget tabs = main.getTabWidget();
        int[] labels = {R.string.tab_home_text, R.string.tab_shop_text, R.string.tab_my_text, R.string.tab_more_text};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // Each tab's indicator view carries its label in tab_item_tv.
            TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_tv);
            assertEquals(main.getString(labels[i]), label.getText().toString());
        }
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);

        // Only ACTION_DOWN is sent, and this first back press must leave the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

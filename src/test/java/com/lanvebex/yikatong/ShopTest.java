/*
 * Robolectric tests that drive the shop screens against the backend data: the home tab's ads,
 * categories and shop grid; the paged, sorted and filtered shop list; search; shop details with
 * their comments and favourites; and the city picker. Each test builds or switches to an activity
 * and polls with waitFor until the asynchronous load has filled an adapter or a view. It then
 * checks the counts, the view contents or the next started intent. The static helpers unwrap list
 * adapters and read drawable resource ids, and pick drives the popup menus.
 */
package com.lanvebex.yikatong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import com.lanvebex.yikatong.application.MyApplication;
import com.lanvebex.yikatong.bean.AdvertiseInfo;
import com.lanvebex.yikatong.bean.CommentInfo;
import com.lanvebex.yikatong.bean.ShopDetailInfo;
import com.lanvebex.yikatong.bean.ShopInfo;
import com.lanvebex.yikatong.method.CommentMethod;
import com.lanvebex.yikatong.method.NearlyMethod;
import com.lanvebex.yikatong.ui.*;
import com.lanvebex.yikatong.view.XListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopTest extends AppTest {
    /**
     * Resource id the ImageView's drawable was inflated from, read through its Robolectric shadow;
     * the view must be an ImageView, or the cast throws.
     */
    static int resId(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /**
     * XListView wraps its adapter in a HeaderViewListAdapter to add the refresh header and the
     * load-more footer, so unwrapping counts only data rows: a first page of 20 shops reads 20
     * here, not 20 plus the extra views.
     */
    static Adapter items(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Indexes the unwrapped adapter, so a list position that counts the header is one higher:
     * clicking list position 3 opens the shop at index 2.
     */
    static ShopInfo shopAt(AdapterView<?> list, int i) {
        return (ShopInfo) items(list).getItem(i);
    }

    /**
     * The anchor click must come first, since it opens the popup whose content view holds the
     * option button; the latest popup window is taken to be that one.
     */
    void pick(android.app.Activity a, int popupAnchor, int button) {
        click(a, popupAnchor);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    @Test public void homeShowsTheServersAdsAndShopsAndOpensEachScreen() {
        HomeActivity home = tab(startMain(), 0);
        GridView grid = (GridView) home.findViewById(R.id.home_gridview);
        ViewPager ads = (ViewPager) home.findViewById(R.id.home_ad_viewpager);
        // Both the shop grid and the ad pager load asynchronously, so the test waits until the
        // grid holds 4 shops and the pager has an adapter.
        waitFor("home data", () -> grid.getAdapter().getCount() == 4 && ads.getAdapter() != null);
        assertEquals(3, ads.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_point);
        assertEquals(3, dots.getChildCount());
        assertEquals("北京", text(home, R.id.tv_country));
        // Each dot is tagged with its page index; the current page's dot uses page_now and the
        // others use page.
        int page = ads.getCurrentItem();
        assertEquals(R.drawable.page_now, resId(dots.findViewWithTag(page)));
        assertEquals(R.drawable.page, resId(dots.findViewWithTag((page + 1) % 3)));
        // Three seconds of main-looper time make the pager advance one page, wrapping round: from
        // page 2 it goes to (2 + 1) % 3 = 0, and that page's dot then shows page_now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((page + 1) % 3, ads.getCurrentItem());
        assertEquals(R.drawable.page_now, resId(dots.findViewWithTag((page + 1) % 3)));

        // The first ad page's picture carries its AdvertiseInfo as a tag, so the opened screen can
        // be checked against it.
        ImageView pic = (ImageView) ads.getChildAt(0).findViewById(R.id.iv_pic);
        AdvertiseInfo info = (AdvertiseInfo) pic.getTag();
        pic.performClick();
        AdvertiseActivity ad = next(AdvertiseActivity.class);
        assertEquals(info.title, text(ad, R.id.tv_title_text));
        assertEquals(info.content, shadowOf((WebView) ad.findViewById(R.id.adv_web)).getLastLoadDataWithBaseURL().data);
        waitFor("the ad's picture", () -> ((ImageView) ad.findViewById(R.id.adv_img)).getDrawable() instanceof BitmapDrawable);

        // The array order matches the cate extra the buttons send: index i sends i + 1, so
        // home_cooking sends 1 and home_other sends 16.
        int[] cates = {R.id.home_cooking, R.id.home_play, R.id.home_ktv, R.id.home_hair, R.id.home_life, R.id.home_hotel,
            R.id.home_buy, R.id.home_study, R.id.home_car, R.id.home_health, R.id.home_recruit, R.id.home_builde,
            R.id.home_travel, R.id.home_clothes, R.id.home_food, R.id.home_other};
        View pager = home.findViewById(R.id.home_cate_viewpager);
        for (int i = 0; i < cates.length; i++) {
            pager.findViewById(cates[i]).performClick();
            assertEquals(i + 1, nextIntent(ShopActivity.class).getIntExtra("cate", 0));
        }
        // A GridView has no header, so position 1 is adapter index 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(shopAt(grid, 1).id, nextIntent(ShopDetailActivity.class).getIntExtra("id", 0));
        click(home, R.id.search);
        nextIntent(SearchActivity.class);
        click(home, R.id.map);
        assertEquals("全城", nextIntent(OverlayDemo1.class).getStringExtra("cur_cou"));
        click(home, R.id.tv_country);
        nextIntent(CityPositonActivity.class);
    }

    @Test public void shopListPagesSortsAndFiltersAroundTheUser() {
        ShopActivity shop = tab(startMain(), 1);
        XListView list = (XListView) shop.findViewById(R.id.shop_xListView);
        // The first page holds 20 shops and keeps one footer for loading more; the first shop is
        // id 1, about 0.6 km from the test location.
        waitFor("first page", () -> items(list).getCount() == 20);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(1, shopAt(list, 0).id);
        assertEquals(0.6, shopAt(list, 0).dist, 0.05);
        // Tapping the footer loads page two, which brings the count to 26, and the footer is then
        // gone.
        list.mFooterView.performClick();
        waitFor("second page", () -> items(list).getCount() == 26);
        assertEquals(0, list.getFooterViewsCount());
        // A refresh drops back to only the first 20 shops.
        shop.onRefresh();
        waitFor("refresh", () -> items(list).getCount() == 20);
        list.performItemClick(null, 3, 3);
        assertEquals(shopAt(list, 2).id, nextIntent(ShopDetailActivity.class).getIntExtra("id", 0));

        // Category cooking across all distances gives 6 shops; switching the sort to nearly
        // narrows these to 4, which the loop checks are in rising distance.
        pick(shop, R.id.ll_category, R.id.rb_cooking);
        waitFor("美食 everywhere", () -> items(list).getCount() == 6);
        assertEquals(shop.getString(R.string.cate_cooking), text(shop, R.id.tv_cate_name));
        pick(shop, R.id.ll_sort, R.id.rb_nearly);
        waitFor("美食 within 10 km", () -> items(list).getCount() == 4);
        for (int i = 1; i < 4; i++) assertTrue(shopAt(list, i - 1).dist <= shopAt(list, i).dist);
        // The category change keeps the nearly sort, so the 其他 category has no shop left.
        pick(shop, R.id.ll_category, R.id.rb_other);
        waitFor("no 其他 near", () -> items(list).getCount() == 0);

        // Started with the extra cate 3, ShopActivity shows a back button and the KTV name, and
        // lists only the shop of category 3.
        ShopActivity ktv = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("cate", 3)).setup().get();
        assertEquals(View.VISIBLE, ktv.findViewById(R.id.iv_return_back).getVisibility());
        assertEquals("KTV", text(ktv, R.id.tv_cate_name));
        XListView ktvList = (XListView) ktv.findViewById(R.id.shop_xListView);
        waitFor("KTV", () -> items(ktvList).getCount() == 1);
        assertEquals(3, shopAt(ktvList, 0).storeCateID);
    }

    @Test public void searchNeedsAKeyAndPagesItsMatches() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With the key field empty, the search only shows a toast.
        click(search, R.id.btn_search);
        assertEquals(search.getString(R.string.no_search_key), AccountTest.latestToast());
        XListView list = (XListView) search.findViewById(R.id.search_xListView);
        type(search, R.id.et_search_key, "市");
        click(search, R.id.btn_search);
        waitFor("page 1", () -> items(list).getCount() == 20);
        list.mFooterView.performClick();
        waitFor("page 2", () -> items(list).getCount() == 26);
        // A new search replaces the earlier 26 results rather than adding to them, leaving the
        // single 烤鸭 match.
        type(search, R.id.et_search_key, "烤鸭");
        click(search, R.id.btn_search);
        waitFor("烤鸭", () -> items(list).getCount() == 1);
        // Position 1 is the first data row after the header, which is shop id 2.
        list.performItemClick(null, 1, 1);
        assertEquals(2, nextIntent(ShopDetailActivity.class).getIntExtra("id", 0));
    }

    @Test public void shopDetailShowsTheShopItsCommentsAndActions() {
        Intent open = new Intent().putExtra("id", 5);
        ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
        waitFor("details", () -> text(d, R.id.tv_detail_title).length() > 0);
        // The route button passes the loaded ShopDetailInfo, and the test uses it as the expected
        // value for each text field.
        click(d, R.id.line);
        ShopDetailInfo info = (ShopDetailInfo) nextIntent(MapLineActivity.class).getSerializableExtra("info");
        assertEquals(5, info.id);
        assertEquals(info.title, text(d, R.id.tv_detail_title));
        assertEquals(info.telphone, text(d, R.id.tv_phone));
        assertEquals(info.address, text(d, R.id.tv_addr));
        assertEquals(info.description, text(d, R.id.tv_content));
        // vipPrice is shown as its plain string, and evaluate is shown with the suffix 分.
        assertEquals(info.vipPrice + "", text(d, R.id.tv_detial_zhe_num));
        assertEquals(info.evaluate + "分", text(d, R.id.tv_detial_num));
        assertEquals(R.drawable.icon_no_collect, resId(d.findViewById(R.id.iv_collect)));

        click(d, R.id.call);
        assertEquals("tel:" + info.telphone, nextIntent(null).getDataString());
        click(d, R.id.detail);
        assertEquals(info.content, nextIntent(WebViewActivity.class).getStringExtra("str"));
        // Share opens a chooser; the text of the wrapped intent starts with the shop title and
        // contains the app_host_down string.
        click(d, R.id.share);
        String shared = ((Intent) nextIntent(null).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith(info.title) && shared.contains(d.getString(R.string.app_host_down)));
        // While logged out, both favourite and comment lead to the login screen.
        click(d, R.id.collect);
        nextIntent(LoginActivity.class);
        click(d, R.id.btn_comment);
        nextIntent(LoginActivity.class);

        login("13800000001", "123456");
        click(d, R.id.collect);
        waitForToast(d.getString(R.string.success_add_collect));
        assertEquals(R.drawable.icon_collect, resId(d.findViewById(R.id.iv_collect)));
        // A fresh instance for the same shop must show the favourite, so the state comes from the
        // loaded data rather than the first activity.
        ShopDetailActivity again = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
        waitFor("kept favourite", () -> resId(again.findViewById(R.id.iv_collect)) == R.drawable.icon_collect);
        // Tapping again on the favourite removes it and restores the empty icon.
        click(again, R.id.collect);
        waitForToast(d.getString(R.string.success_del_collect));
        assertEquals(R.drawable.icon_no_collect, resId(again.findViewById(R.id.iv_collect)));
        click(again, R.id.btn_comment);
        assertEquals(5, nextIntent(CommentActivity.class).getIntExtra("id", 0));

        // For an unknown id, a toast reports the missing shop, and the route button then starts
        // nothing because no details were loaded.
        ShopDetailActivity gone = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("id", 999)).setup().get();
        waitForToast("商家不存在");
        click(gone, R.id.line);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void shopCommentsPageTwentyAtATime() {
        ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("id", 1)).setup().get();
        XListView list = (XListView) d.findViewById(R.id.shop_detail_xListView);
        waitFor("comments", () -> items(list).getCount() == 20);
        list.mFooterView.performClick();
        // Page two of the comments brings at least 22 and removes the footer.
        waitFor("more comments", () -> items(list).getCount() >= 22);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test public void aChosenCityIsListedByShopAndShownByHome() {
        // The controller is kept so that MainActivity can be paused and resumed after the city is
        // picked.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ShopActivity shop = tab(c.get(), 1);
        XListView list = (XListView) shop.findViewById(R.id.shop_xListView);
        waitFor("all cities", () -> items(list).getCount() == 20);
        click(shop, R.id.ll_position);
        CityPositonActivity city = next(CityPositonActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.city_xListView);
        // Index 0 is 全城, so the scan for 上海 starts at 1.
        assertEquals("全城", cities.getAdapter().getItem(0));
        int shanghai = 1;
        while (!"上海".equals(cities.getAdapter().getItem(shanghai))) shanghai++;
        // Picking a city stores it in the static MyApplication.curCity and closes the picker.
        cities.performItemClick(null, shanghai, shanghai);
        assertEquals("上海", MyApplication.curCity);
        assertTrue(city.isFinishing());

        // The resume makes the shop tab reload for the stored city, giving 8 shops there, and the
        // home tab shows the same city.
        c.pause().resume();
        waitFor("上海's shops", () -> items(list).getCount() == 8);
        assertEquals("上海", text(shop, R.id.tv_country_name));
        HomeActivity home = tab(c.get(), 0);
        assertEquals("上海", text(home, R.id.tv_country));

        // Putting the static city back to 全城 and reopening the tab reloads all 20.
        MyApplication.curCity = "全城";
        tab(c.get(), 1);
        waitFor("all cities again", () -> items(list).getCount() == 20);
    }

    @Test public void nearlyShopsAndShopCommentCalls() {
        List<Message> got = new ArrayList<>();
        // The method classes are called directly, and each reply Message is appended to got; what
        // 1 marks a successful reply here. The second call starts only after the first reply has
        // arrived, so got.get(1) is the comment list.
        new NearlyMethod().getNearlyShops(app, LAT, LNG, 3, 1, 20, AccountTest.recorder(got));
        waitFor("nearly shops", () -> got.size() == 1);
        assertEquals(1, got.get(0).what);
        @SuppressWarnings("unchecked") List<ShopInfo> near = (List<ShopInfo>) got.get(0).obj;
        assertFalse(near.isEmpty());
        // Asked for a radius of 3, the method returns only shops within 3 km.
        for (ShopInfo s : near) assertTrue(s.dist <= 3);
        new CommentMethod().getCommentList(app, 1, 1, 20, AccountTest.recorder(got));
        waitFor("comment list", () -> got.size() == 2);
        assertEquals(1, got.get(1).what);
        // The first comment page for blog 1 is full, with 20 entries and arg1 0.
        assertEquals(0, got.get(1).arg1);
        @SuppressWarnings("unchecked") List<CommentInfo> comments = (List<CommentInfo>) got.get(1).obj;
        assertEquals(20, comments.size());
        for (CommentInfo c : comments) assertEquals(1, c.blogId);
    }
}

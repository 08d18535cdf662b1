/*
 * Robolectric tests of the More tab: its four entries, the about page, the web pages, the
 * certification page and the push messages. Also covered is the update check run at start. WebView
 * results are read from Robolectric's shadow: the last URL loaded, or the last HTML loaded with a
 * base URL. Lists and detail pages fill from the backend, so the tests wait for their content.
 */
package com.lanvebex.yikatong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Adapter;
import com.lanvebex.yikatong.bean.PushMsg;
import com.lanvebex.yikatong.bean.StartInfo;
import com.lanvebex.yikatong.pushmsg.PushMessageActivity;
import com.lanvebex.yikatong.pushmsg.PushMessageDetailActivity;
import com.lanvebex.yikatong.pushmsg.PushRegisterService;
import com.lanvebex.yikatong.ui.*;
import com.lanvebex.yikatong.update.Updata_old;
import com.lanvebex.yikatong.view.XListView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppTest {
    /**
     * Returns the URL most recently passed to loadUrl on that WebView.
     */
    static String loaded(android.app.Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    static String html(android.app.Activity a, int webView) {
        // Returns the data of the most recent loadDataWithBaseURL call on that WebView.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test public void moreTabOpensItsFourPages() {
        MoreActivity more = tab(startMain(), 3);
        int[] entries = {R.id.push_msg, R.id.agent, R.id.about_our, R.id.feedback};
        Class<?>[] pages = {PushMessageActivity.class, RenZhengActivity.class, AboutActivity.class, FeedbackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(more, entries[i]);
            // nextIntent removes each started intent, so every round checks only the intent its
            // own click started.
            assertEquals(pages[i].getName(), nextIntent(null).getComponent().getClassName());
        }
    }

    @Test public void aboutShowsTheCompanyDialsAndOpensItsWebsite() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The company details come from the backend, so the test waits until the name is filled
        // in.
        waitFor("company", () -> text(about, R.id.tv_name).length() > 0);
        assertEquals("城市导购网络科技有限公司", text(about, R.id.tv_name));
        assertEquals("www.example.com", text(about, R.id.tv_website));
        assertTrue(html(about, R.id.about_webView).startsWith("<p>"));
        click(about, R.id.phone);
        // The dial intent's data is "tel:" followed by the number shown on screen.
        assertEquals("tel:" + text(about, R.id.tv_phone), nextIntent(null).getDataString());
        click(about, R.id.website);
        assertEquals("http://www.example.com", loaded(next(WebSiteActivity.class), R.id.website_webview));
        WebSiteActivity secure = Robolectric.buildActivity(WebSiteActivity.class,
                new Intent().putExtra("website", "https://www.example.com")).setup().get();
        assertEquals("https://www.example.com", loaded(secure, R.id.website_webview));
    }

    @Test public void webPageLoadsAnUrlOrEscapedHtml() {
        WebViewActivity url = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "www.example.com/shop")).setup().get();
        assertEquals("http://www.example.com/shop", loaded(url, R.id.webview));
        WebViewActivity str = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("str", "&lt;p&gt;好店&lt;/p&gt;")).setup().get();
        // The str extra arrives HTML-escaped and is unescaped before loading:
        // "&lt;p&gt;好店&lt;/p&gt;" becomes "<p>好店</p>".
        assertEquals("<p>好店</p>", html(str, R.id.webview));
    }

    @Test public void certificationPageIsStaticAndCloses() {
        RenZhengActivity page = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
        assertEquals(page.getString(R.string.more_agent), text(page, R.id.tv_title_text));
        click(page, R.id.iv_return_back);
        assertTrue(page.isFinishing());
    }

    @Test public void pushMessagesPageAndOpenTheirDetail() {
        PushMessageActivity push = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        XListView list = (XListView) push.findViewById(R.id.push_msg_xListView);
        Adapter items = ShopTest.items(list);
        // The first page holds 15 messages; the footer click adds a second page of 2, making 17,
        // and a refresh goes back to 15.
        waitFor("page 1", () -> items.getCount() == 15);
        list.mFooterView.performClick();
        waitFor("page 2", () -> items.getCount() == 17);
        push.onRefresh();
        waitFor("refresh", () -> ShopTest.items(list).getCount() == 15);
        PushMsg first = (PushMsg) ShopTest.items(list).getItem(0);
        // Position 0 is the list header, so position 1 opens the first message, item 0 of the
        // data.
        list.performItemClick(null, 1, 1);
        PushMessageDetailActivity detail = next(PushMessageDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.tv_title).length() > 0);
        assertEquals(first.title, text(detail, R.id.tv_title));
        assertEquals(detail.getString(R.string.push_time) + first.createtime, text(detail, R.id.tv_time));
        assertEquals(first.content, html(detail, R.id.webView_content));
    }

    @Test public void startRecordsTheVisitAndOffersOnlyANewerVersion() throws Exception {
        MainActivity main = startMain();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PushRegisterService.class.getName(), service.getComponent().getClassName());
        // Running the service's command leads to the "软件更新" dialog.
        Robolectric.buildService(PushRegisterService.class, service).create().startCommand(0, 1);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2", StartInfo.CODE);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextIntent(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's file must be present and non-empty.
        assertTrue(Files.size(new File(install.getData().getPath()).toPath()) > 0);

        // With CODE set to "1", checkUpdata must show no new dialog; this is checked by the latest
        // dialog still being the same object.
        StartInfo.CODE = "1";
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        new Updata_old(main).checkUpdata();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }
}

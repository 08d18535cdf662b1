/*
 * Robolectric tests of the account flows: login, registration, password recovery and change,
 * comments, feedback, favourites and failure reporting. They drive real screens, and also call
 * UserInfoMethod, CollectMethod and CommentMethod directly, against the backend started in the
 * base class's setup. Replies from the method classes arrive as Messages gathered by recorder, and
 * waitFor runs the main looper until the expected count arrives.
 */
package com.lanvebex.yikatong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import com.lanvebex.yikatong.bean.CommentInfo;
import com.lanvebex.yikatong.bean.MyCommentInfo;
import com.lanvebex.yikatong.bean.ShopInfo;
import com.lanvebex.yikatong.method.CollectMethod;
import com.lanvebex.yikatong.method.CommentMethod;
import com.lanvebex.yikatong.method.UserInfoMethod;
import com.lanvebex.yikatong.ui.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AccountTest extends AppTest {
    @Test public void myTabLogsInAndShowsTheUsersCommentsAndFavourites() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab index 2 is the My tab; the tab order is checked in MainActivityTest.
        MyActivity my = tab(controller.get(), 2);
        assertEquals(View.VISIBLE, my.findViewById(R.id.no_login).getVisibility());
        assertEquals(my.getString(R.string.no_login), text(my, R.id.tv_nologin));
        click(my, R.id.login);
        LoginActivity login = next(LoginActivity.class);

        // Checks on empty fields toast straight away, so latestToast is enough; answers from the
        // server need waitForToast.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_info_null), latestToast());
        type(login, R.id.et_accont, "13800000002");
        type(login, R.id.et_psd, "wrong1");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.et_psd, "654321");
        click(login, R.id.btn_login);
        // The login screen finishing is the sign that the backend accepted the credentials.
        waitFor("login", login::isFinishing);
        SharedPreferences user = app.getSharedPreferences("USER", 0);
        assertEquals(2, user.getInt("userid", 0));
        assertEquals("13800000002", user.getString("username", null));
        assertEquals("小红", user.getString("nickname", null));

        // a favourite made through the app's own call, then back on the My tab
        List<Message> got = new ArrayList<>();
        // User 2 adds shop 6 as a favourite; exactly one reply is expected.
        new CollectMethod().addCollect(app, 2, 6, recorder(got));
        waitFor("favourite", () -> got.size() == 1);
        // Pausing and resuming makes the My tab reload now that a user is logged in.
        controller.pause().resume();
        assertEquals(View.GONE, my.findViewById(R.id.no_login).getVisibility());
        assertEquals("小红", text(my, R.id.tv_user_name));
        ListView list = (ListView) my.findViewById(R.id.xListView1);
        waitFor("my comments", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 0 holds the list header, so position 1 is the first comment.
        MyCommentInfo comment = (MyCommentInfo) list.getAdapter().getItem(1);
        assertEquals(2, comment.fromId);
        assertNotNull(comment.title);

        my.findViewById(R.id.rb_collect).performClick();
        // The item at position 1 becomes a ShopInfo only once the list switches to favourites.
        waitFor("my favourites", () -> list.getAdapter().getItem(1) instanceof ShopInfo);
        assertEquals(6, ((ShopInfo) list.getAdapter().getItem(1)).id);
        list.performItemClick(null, 1, 1);
        assertEquals(6, next(ShopDetailActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test public void registerChecksEachFieldAndTheNewAccountLogsIn() {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Each row gives account, password, email and the expected toast. Password lengths 5 and
        // 13 are both refused, while "123456" passes later.
        String[][] cases = {
            {"", "123456", "a@b.cn", reg.getString(R.string.regist_info_null)},
            {"1390000000x", "123456", "a@b.cn", reg.getString(R.string.error_phone)},
            {"13900000001", "12345", "a@b.cn", reg.getString(R.string.error_psd_length)},
            {"13900000001", "1234567890123", "a@b.cn", reg.getString(R.string.error_psd_length)},
            {"13900000001", "123456", "ab.cn", reg.getString(R.string.error_email)},
        };
        for (String[] c : cases) {
            // All three fields are retyped in every round, so an earlier row's value never decides
            // a later case.
            type(reg, R.id.et_accont, c[0]);
            type(reg, R.id.et_psd, c[1]);
            type(reg, R.id.et_email, c[2]);
            click(reg, R.id.btn_regist);
            assertEquals(c[3], latestToast());
        }
        // A space and "&" in the nickname check that the value reaches the backend intact, because
        // post appends values without encoding them.
        type(reg, R.id.et_nickname, "新 用户&1");
        // The account field still holds 13900000001 from the last case.
        type(reg, R.id.et_psd, "123456");
        type(reg, R.id.et_email, "new@example.com");
        click(reg, R.id.btn_regist);
        waitForToast(reg.getString(R.string.success_regist));
        assertTrue(reg.isFinishing());

        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Registering the same account a second time must be refused with accont_exited.
        type(again, R.id.et_accont, "13900000001");
        type(again, R.id.et_psd, "654321");
        type(again, R.id.et_email, "x@example.com");
        click(again, R.id.btn_regist);
        waitForToast(again.getString(R.string.accont_exited));

        login("13900000001", "123456");
        // The nickname read back after login must match exactly, "&" included.
        assertEquals("新 用户&1", app.getSharedPreferences("USER", 0).getString("nickname", null));
    }

    @Test public void findPasswordNeedsTheMatchingEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_psd);
        FindPsdActivity find = next(FindPsdActivity.class);
        type(find, R.id.et_accont, "13800000002");
        // On this screen, the et_psd field takes the email address.
        type(find, R.id.et_psd, "demo@example.com");
        click(find, R.id.btn_login);
        waitForToast("帐号或邮箱不正确");
        type(find, R.id.et_psd, "test@example.com");
        click(find, R.id.btn_login);
        waitForToast(find.getString(R.string.success_findpwd));
        // Recovery shows the account and its stored password in tv_psd.
        assertEquals("帐号：13800000002\n密码：654321", text(find, R.id.tv_psd));
    }

    @Test public void commentNeedsStarsAndTextThenShowsInTheShop() {
        login("13800000001", "123456");
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new android.content.Intent().putExtra("id", 3)).setup().get();
        click(detail, R.id.btn_comment);
        CommentActivity comment = next(CommentActivity.class);
        click(comment, R.id.btn_comment_submit);
        // The star rating is checked before the text, so with neither filled in, the star message
        // appears.
        assertEquals(comment.getString(R.string.no_comment_star), latestToast());
        ((RatingBar) comment.findViewById(R.id.comment_ratingbar)).setRating(4);
        click(comment, R.id.btn_comment_submit);
        assertEquals("请输入评论内容后提交", latestToast());
        // The "&" and "%" in the comment check that the text survives the form body unchanged.
        type(comment, R.id.et_comment_content, "环境不错 & 价格100%实惠");
        click(comment, R.id.btn_comment_submit);
        waitForToast(comment.getString(R.string.success_comment));
        assertTrue(comment.isFinishing());

        // A fresh detail screen reloads the comment list from the backend.
        ShopDetailActivity again = Robolectric.buildActivity(ShopDetailActivity.class,
                new android.content.Intent().putExtra("id", 3)).setup().get();
        ListView list = (ListView) again.findViewById(R.id.shop_detail_xListView);
        waitFor("comments", () -> list.getAdapter().getCount() > 2);
        boolean found = false;
        // Only positions 1 to count-2 are read, leaving out the two end rows around the comments.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            CommentInfo c = (CommentInfo) list.getAdapter().getItem(i);
            // The author must be 小明, the nickname of the account logged in above.
            found |= c.content.equals("环境不错 & 价格100%实惠") && c.evaluate == 4f && c.fromName.equals("小明");
        }
        assertTrue(found);
    }

    @Test public void feedbackNeedsContent() {
        // Tab index 3 is the More tab.
        MoreActivity more = tab(startMain(), 3);
        click(more, R.id.feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        click(feedback, R.id.send);
        assertEquals(feedback.getString(R.string.feedback_null), latestToast());
        type(feedback, R.id.et_content, "希望多些上海的商家");
        type(feedback, R.id.et_link, "QQ 12345");
        click(feedback, R.id.send);
        waitForToast(feedback.getString(R.string.success_feedback));
        assertTrue(feedback.isFinishing());
        // The log must show "Link=QQ+12345": the space became "+", so the value was form-encoded
        // before reaching post.
        assertTrue(ShadowLog.getLogsForTag("JsonGetFromHttp").stream()
                .anyMatch(l -> l.msg.contains("Feedback.html") && l.msg.contains("Link=QQ+12345")));
    }

    @Test public void changePsdReplacesThePasswordAtLogin() {
        List<Message> got = new ArrayList<>();
        new UserInfoMethod().regist(app, "13900000002", "oldpw1", "x", "d", "c@example.com", recorder(got));
        waitFor("register", () -> got.size() == 1);
        login("13900000002", "oldpw1");
        int id = app.getSharedPreferences("USER", 0).getInt("userid", 0);
        // changePsd takes the user id as a String.
        new UserInfoMethod().changePsd(app, id + "", "newpw2", recorder(got));
        waitFor("password changed", () -> got.size() == 2);
        // A reply with what 1 and arg1 0 means success; the unknown id 999 below gives arg1 1.
        assertEquals(1, got.get(1).what);
        assertEquals(0, got.get(1).arg1);
        new UserInfoMethod().login(app, "13900000002", "oldpw1", recorder(got));
        waitFor("old password refused", () -> got.size() == 3);
        assertEquals("密码错误", got.get(2).obj);
        new UserInfoMethod().changePsd(app, "999", "newpw3", recorder(got));
        waitFor("unknown user", () -> got.size() == 4);
        assertEquals(1, got.get(3).arg1);
        login("13900000002", "newpw2");
    }

    @Test public void aFailedRequestReachesEachCallerAsAFailure() {
        Resources r = app.getResources();
        // Every request built from app_host now goes to a "missing/" path, so each call below must
        // still report a failure through its handler.
        Resources missing = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override public String getString(int id) {
                return id == R.string.app_host ? super.getString(id) + "missing/" : super.getString(id);
            }
        };
        Context offline = new ContextWrapper(app) { @Override public Resources getResources() { return missing; } };
        List<Message> got = new ArrayList<>();
        Handler h = recorder(got);
        new UserInfoMethod().login(offline, "13800000001", "123456", h);
        new UserInfoMethod().regist(offline, "13900000003", "123456", "x", "d", "c@example.com", h);
        new UserInfoMethod().changePsd(offline, "1", "newpw1", h);
        new UserInfoMethod().findPsd(offline, "13800000002", "test@example.com", h);
        new CollectMethod().addCollect(offline, 1, 2, h);
        new CommentMethod().publishComment(offline, 1, "小明", "好", 2, 4f, h);
        new CommentMethod().getCommentList(offline, 1, 1, 20, h);
        waitFor("seven failures", () -> got.size() == 7);
        // delCollect is sent only after the first seven replies arrive, so its reply is known to
        // be at index 7.
        new CollectMethod().delCollect(offline, 1, 2, h);
        waitFor("delete failure", () -> got.size() == 8);
        // Index 0 to 6 must have what 1; index 7, the delete, must have what 2.
        for (int i = 0; i < 8; i++) assertEquals(i < 7 ? 1 : 2, got.get(i).what);
        for (Message m : got) assertNotEquals(0, m.arg1);
    }

    static Handler recorder(List<Message> into) {
        return new Handler(Looper.getMainLooper()) {
            // The message is copied because the looper recycles the original once handleMessage
            // returns.
            @Override public void handleMessage(Message msg) { into.add(Message.obtain(msg)); }
        };
    }

    static String latestToast() {
        // Idling the main looper first shows toasts that were posted but not yet displayed.
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}

package com.dordadex.ui.dialog;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 21: the announcement on the login screen, then the poller's notice and marquee (news ticker) while logged in. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class AnnouncementTest {
    private final StubServer server = StubServerRunner.server();

    @Test
    public void announcementNoticeAndMarquee() {
        server.addAccount("demo", "123456", "13800138000").authenticated = true;
        Screen.startGame();

        // the login screen opens with the game's announcement; its details open in a page dialog
        Screen.press("login");
        assertTrue(Screen.waitFor("tv_refuse2", 15000));
        assertEquals("游戏公告", text("tv_announcement_head_line"));
        assertEquals("欢迎来到游戏", text("tv_announcement_message"));
        Screen.tap("tv_refuse2");
        assertTrue(loaded().startsWith(server.baseUrl() + "h5/announcement"));
        Screen.tap("tv_page_close");

        Screen.passwordLogin("demo", "123456");
        assertTrue(Screen.told("loginSuccess", 15000));

        // logged in: the poller's notice and marquee, asked with the platform token as just logged in
        assertTrue(Screen.waitFor("tv_Inform", 30000));
        assertEquals("跑马灯消息", text("tv_Inform"));
        assertEquals("公告", text("tv_announcement_head_line"));
        assertEquals("公告内容", text("tv_announcement_message"));
        StubServer.Received first = server.received("v1/platform/dialog").get(0);
        assertEquals("1", first.params.get("is_login"));
        assertEquals("pg-1001", first.params.get("platform_game_slug"));
        String platformToken = first.auth;
        assertTrue(platformToken, platformToken.startsWith("Bearer pt"));
        Screen.tap("tv_refuse");

        // a tap on the marquee reports the click, then opens its page
        Screen.tap("tv_Inform");
        assertTrue(Screen.waitFor(() -> server.received("v1/platform/dialog-click").size() == 1, 15000));
        StubServer.Received click = server.received("v1/platform/dialog-click").get(0);
        assertEquals("1", click.params.get("log_id"));
        assertEquals(platformToken, click.auth);
        assertTrue(loaded().contains("target=" + Uri.encode(server.baseUrl() + "h5/house")));
        Screen.tap("tv_page_close");

        // five minutes on, the next poll, no longer as just logged in
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(Screen.waitFor(() -> server.received("v1/platform/dialog").size() == 2, 15000));
        assertEquals("0", server.received("v1/platform/dialog").get(1).params.get("is_login"));
        assertTrue(Screen.waitFor("tv_Inform", 15000));

        // logout takes the marquee down and stops the polls
        Screen.press("logout");
        assertTrue(Screen.told("logoutCallback", 15000));
        assertNull(Screen.find("tv_Inform"));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        Screen.settle(2000);
        assertEquals(2, server.received("v1/platform/dialog").size());
    }

    private static String text(String id) {
        return ((TextView) Screen.find(id)).getText().toString();
    }

    /** The URL the shown page dialog loaded. */
    private static String loaded() {
        assertTrue(Screen.waitFor("wv_page", 10000));
        return Shadows.shadowOf((WebView) Screen.find("wv_page")).getLastLoadedUrl();
    }
}

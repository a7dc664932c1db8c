/*
 * Drives the SDK's web pages in one run against the stub server, with each step depending on the
 * one before. After a password login it opens the agreement dialog and account deletion from the
 * game's buttons, the bulletin from the ball's menu, a bubble page pushed over the push channel,
 * the activity centre with its JS bridge, and the level-up ticker. Each step checks the URL that
 * Robolectric's WebView shadow recorded, then closes the page so the next tap reaches the game
 * screen or the ball.
 */
package com.dordadex.ui.webview;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.activity.ActiveCenterActivity;
import com.dordadex.ui.activity.WebActivity;
import com.dordadex.ui.menu.AndroidToJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static com.dordadex.view.floatview.FloatBallTest.login;
import static com.dordadex.view.floatview.FloatBallTest.menu;
import static com.dordadex.view.floatview.FloatBallTest.text;
import static com.dordadex.view.floatview.FloatBallTest.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 20: the SDK's web pages: agreement and account deletion, bulletin, pushed and level-up pages. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class WebPagesTest {
    private final StubServer server = StubServerRunner.server();

    /**
     * Waits up to 10 s for the view with this id and fails the test if it never shows; otherwise
     * returns the last URL passed to that WebView's load.
     */
    private static String loaded(String idName) {
        assertTrue(Screen.waitFor(idName, 10000));
        return Shadows.shadowOf((WebView) Screen.find(idName)).getLastLoadedUrl();
    }

    @Test
    public void webPages() {
        // The level-up entry goes on the server before login; at the end the test expects it to
        // open in wv_web on PageActivity in landscape.
        Map<String, Object> levelUp = new HashMap<>();
        levelUp.put("url", server.baseUrl() + "h5/level-up");
        levelUp.put("load_type", 2);
        levelUp.put("display_type", 1);
        server.levelUp = levelUp;
        login("web1");

        Screen.press("protocol");
        assertEquals("https://static.sdk-vendor.example/sdk/ptl/v2/index.html", loaded("wv_dialog_user_protocol_layout"));
        assertEquals("用户协议", text("tv_dialog_user_protocol_layout_title"));
        // Closing the agreement must not open the account-deletion activity; the settle lets any
        // such start run before the null check.
        Screen.tap("iv_close");
        Screen.settle(500);
        assertNull(Screen.activity(AccountObtainActivity.class));
        Screen.press("delete account");
        assertTrue(Screen.waitFor(() -> Screen.activity(AccountObtainActivity.class) != null, 5000));
        Screen.tap("iv_close");
        Screen.settle(500);
        assertNull(Screen.activity(AccountObtainActivity.class));

        // Taps the ball at (30, 30) in its window, then the announcement item in the menu that
        // opens.
        menu("ll_float_menu_announcement");
        assertEquals("https://h5.sdk.example/#/bulletin?gid=1001", loaded("wv_web"));
        // The page is finished directly, and the settle lets the game page resume so the ball is
        // back for the push bubble.
        Screen.activity(WebActivity.class).finish();
        Screen.settle(500);

        // A push sent before a client has connected would reach nobody, so the test waits for one.
        assertTrue(Screen.waitFor(() -> server.pushClients() > 0, 10000));
        ExampleActivity game = Screen.activity(ExampleActivity.class);
        // Kept so the test can check that closing the pushed page puts the game's orientation
        // back.
        int orientation = game.getRequestedOrientation();
        server.push("{\"router\":\"push@strategys\",\"payload\":{\"data\":[{\"content\":\"新活动\",\"jump_url\":\""
                + server.baseUrl() + "h5/bubble\",\"log_slug\":\"s-1\",\"type\":1}]}}");
        Screen.tap("bubbleView");
        String url = loaded("wv_page");
        // The SDK appends its own query to the pushed jump_url: it starts with system= and carries
        // systoken=pt.
        assertTrue(url, url.startsWith(server.baseUrl() + "h5/bubble?system="));
        assertTrue(url, url.contains("&systoken=pt"));
        assertEquals("a pushed page is portrait", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        Screen.tap("tv_page_close");
        Screen.settle(500);
        assertEquals("restored on close", orientation, game.getRequestedOrientation());

        DordaDexEngine.getEngineInstance().activeCenter(); // the activity centre: the helper page with the bridge
        assertEquals(server.baseUrl() + "h5/helper", loaded("wv_web"));
        ActiveCenterActivity centre = Screen.activity(ActiveCenterActivity.class);
        // Calls the bridge object registered as MLAndroid the way page script would, with a
        // download_url and title JSON; the SDK's own progress bar must appear.
        WebView wv = (WebView) Screen.find("wv_web");
        ((AndroidToJs) Shadows.shadowOf(wv).getJavascriptInterface("MLAndroid"))
                .apkDownloadFunction("{\"download_url\":\"" + server.baseUrl() + "h5/game.apk\",\"title\":\"game\"}");
        assertTrue("its own download", Screen.waitFor("pb_download", 5000));
        // Feeds a foreign-host link straight to the page's WebViewClient: it must go out as an
        // intent (the last one Screen.outside recorded), while the WebView keeps the helper URL.
        Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://other.example/page");
        assertTrue("another host opens outside", Screen.waitFor(() -> !Screen.outside.isEmpty()
                && "https://other.example/page".equals(Screen.outside.get(Screen.outside.size() - 1).getDataString()), 5000));
        assertEquals(server.baseUrl() + "h5/helper", Shadows.shadowOf(wv).getLastLoadedUrl());
        centre.finish();
        Screen.settle(500);

        // x 0 lies left of the ball's middle at (30, 30), where the ticker sits in the same
        // window.
        tapAt(0, 30); // the level-up ticker beside the ball
        url = loaded("wv_web");
        assertTrue(url, url.startsWith("https://h5.sdkhost.example/#/usercenter?system="));
        // The level-up URL is Uri-encoded into the target parameter, which must come last.
        assertTrue(url, url.endsWith("&target=" + Uri.encode(server.baseUrl() + "h5/level-up")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Screen.activity(PageActivity.class).getRequestedOrientation());
    }
}

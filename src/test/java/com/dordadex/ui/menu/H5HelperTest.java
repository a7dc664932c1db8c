/*
 * Exercises the H5 helper panel that the float ball opens when the stub server's isH5Helper is 1.
 * It also covers the MLAndroid JavaScript interface registered on the panel's WebView. After
 * logging in, the test fetches that interface object from the Robolectric WebView shadow and calls
 * its methods from Java, playing the page's role. Each call is checked by its effect: JavaScript
 * evaluated back into the page, the bind-phone screen, a DownloadManager request followed by an
 * installer intent, and link handling inside or outside the panel. The last checks cover a detail
 * page carrying the token, closing the panel, and switching account.
 */
package com.dordadex.ui.menu;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.ui.activity.SdkUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.dordadex.view.floatview.FloatBallTest.login;
import static com.dordadex.view.floatview.FloatBallTest.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 23: the H5 helper panel on the ball and its MLAndroid bridge, APK download included. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class H5HelperTest {
    private final StubServer server = StubServerRunner.server();

    @Test
    public void h5Helper() throws IOException {
        server.isH5Helper = 1;
        login("h5a");
        tapAt(30, 30); // with the helper on, the ball opens it instead of the menu
        assertTrue(Screen.waitFor("wv", 10000));
        assertNull(Screen.find("tv_float_menu_nickname"));
        WebView wv = (WebView) Screen.find("wv");
        assertEquals(server.baseUrl() + "h5/helper", Shadows.shadowOf(wv).getLastLoadedUrl());
        // Fetched by the name the page uses for it; calling its methods here replaces the page's
        // own calls.
        AndroidToJs js = (AndroidToJs) Shadows.shadowOf(wv).getJavascriptInterface("MLAndroid");

        js.getAideInfoFunction();
        // Runs the pending main-looper work, so the evaluateJavascript reply exists before it is
        // read.
        Screen.settle(0);
        String call = Shadows.shadowOf(wv).getLastEvaluatedJavascript();
        // The reply passes one object literal to setAideInfoFunction. The check only looks for the
        // bearer token prefix and the zone and game slugs the stub server issues. The whole call
        // is the failure message.
        assertTrue(call, call.startsWith("javascript:setAideInfoFunction({") && call.contains("\"token\":\"Bearer pt")
                && call.contains("\"zone_slug\":\"pz-1\"") && call.contains("\"game_slug\":\"pg-1001\""));

        js.bindPhone();
        assertTrue(Screen.waitFor("et_dialog_bindphonelayout_input_phone", 10000));
        // Finishing the user centre activity returns to the game, so the next bridge call starts
        // from the panel.
        Screen.activity(SdkUserCenterActivity.class).finish();
        Screen.settle(500);

        js.apkDownloadFunction("{\"download_url\":\"" + server.baseUrl() + "h5/game.apk\",\"title\":\"game\"}");
        // The toast shows the download was queued; the request is then read from the shadow
        // DownloadManager's first slot.
        assertTrue(Screen.waitFor(() -> "下载中...".equals(ShadowToast.getTextOfLatestToast()), 5000));
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = Shadows.shadowOf(dm).getRequest(0);
        assertEquals(server.baseUrl() + "h5/game.apk", Shadows.shadowOf(request).getUri().toString());
        assertTrue("progress shown", Screen.waitFor("pb_download", 5000));
        // The shadow DownloadManager writes no file, so an empty one is created at the request's
        // destination before the completion broadcast is sent.
        File apk = new File(Shadows.shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Screen.outside collects intents sent out of the app; the first must carry the
        // package-archive MIME type that opens the installer.
        assertTrue("the installer opens", Screen.waitFor(() -> !Screen.outside.isEmpty()
                && "application/vnd.android.package-archive".equals(Screen.outside.get(0).getType()), 5000));

        // a link on the helper page: its own host stays in the panel, another host opens outside
        WebViewClient client = Shadows.shadowOf(wv).getWebViewClient();
        client.shouldOverrideUrlLoading(wv, server.baseUrl() + "h5/helper?tab=2");
        assertEquals(server.baseUrl() + "h5/helper?tab=2", Shadows.shadowOf(wv).getLastLoadedUrl());
        // A host other than the stub server's is sent out as an intent, and the WebView keeps the
        // previously loaded URL.
        client.shouldOverrideUrlLoading(wv, "https://other.example/page");
        assertTrue(Screen.waitFor(() -> "https://other.example/page".equals(Screen.outside.get(Screen.outside.size() - 1).getDataString()), 5000));
        assertEquals(server.baseUrl() + "h5/helper?tab=2", Shadows.shadowOf(wv).getLastLoadedUrl());

        js.viewDetail(server.baseUrl() + "h5/detail?id=1");
        assertTrue(Screen.waitFor("wv_page", 5000));
        String url = Shadows.shadowOf((WebView) Screen.find("wv_page")).getLastLoadedUrl();
        // The detail page gets the user's token appended as a query parameter after the given URL,
        // so only the prefix is compared.
        assertTrue(url, url.startsWith(server.baseUrl() + "h5/detail?id=1&token=pt"));
        Screen.tap("tv_page_close");

        js.closeH5Assistant();
        assertTrue(Screen.waitFor(() -> Screen.find("wv") == null && Screen.find("float_ball_iv") != null, 5000));
        tapAt(30, 30);
        assertTrue(Screen.waitFor("wv", 5000));
        // The panel was rebuilt after closing, so the interface is fetched again from the new
        // WebView.
        js = (AndroidToJs) Shadows.shadowOf((WebView) Screen.find("wv")).getJavascriptInterface("MLAndroid");
        js.switchAccount();
        // switchAccount tells the host logoutCallback and then the panel closes.
        assertTrue(Screen.told("logoutCallback", 10000));
        assertTrue(Screen.waitFor(() -> Screen.find("wv") == null, 5000));
    }
}

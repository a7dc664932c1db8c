package com.dordadex.verification;

import android.view.View;
import android.webkit.WebView;

import com.cybefen.clustersdk.PasswordLoginTest;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.ui.accountobtain.GuestRegisterTest;
import com.dordadex.ui.activity.AutoLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit check asks for a captcha: on auto-login in VerificationDialog, on password login in the
 * dialog's verification page. The page (verification.html) hands its result to the jsBridge object.
 */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class CaptchaTest {

    /** Waits for the captcha page; its "verify" button calls the returned jsBridge object. */
    private static JsBridge page(Callable<View> find) throws Exception {
        assertTrue(Screen.waitFor(() -> find.call() != null, 15000));
        ShadowWebView web = shadowOf((WebView) find.call());
        assertEquals("file:///android_asset/verification.html", web.getLastLoadedUrl());
        return (JsBridge) web.getJavascriptInterface("jsBridge");
    }

    @Test
    public void captchaThenLogin() throws Exception {
        StubServer server = StubServerRunner.server();
        server.creditVerify = "simple";
        StubServer.Account demo = AutoLoginTest.startWithSavedAccount();
        CountDownLatch network = AutoLoginTest.slowLogin();
        Screen.press("login");
        JsBridge bridge = page(() -> Screen.find("verification_web_view"));
        assertEquals("199419231", bridge.getAppID());
        bridge.getData("{\"ticket\":\"t1\",\"randstr\":\"r1\"}");
        // passed: the saved account logs in; the player switches account meanwhile
        Screen.tap("tv_switch_account");
        network.countDown();
        assertEquals("demo", server.received("v1/credit/captcha").get(0).params.get("username"));
        assertTrue(Screen.waitFor("btn_dialog_loginlayout_login", 15000));
        assertFalse(Screen.told("loginSuccess", 1000));

        // password login in the dialog: a failed captcha goes back to the login page
        server.creditVerify = "middle";
        Screen.tap("cb_dialog_ykregiest_user_protocol");
        Callable<View> inDialog = () -> GuestRegisterTest.onPage("verification_web_view");
        Screen.tap("btn_dialog_loginlayout_login");
        page(inDialog).getData("{\"ticket\":\"\",\"randstr\":\"r2\"}");
        assertTrue(PasswordLoginTest.toasted("验证提示:验证失败"));
        assertNotNull(GuestRegisterTest.onPage("btn_dialog_loginlayout_login"));
        Screen.tap("btn_dialog_loginlayout_login");
        page(inDialog).getData("{\"ticket\":\"t3\",\"randstr\":\"r3\"}");
        assertTrue(Screen.told("loginSuccess " + demo.slug, 15000));
        Screen.settle(1000);
        assertEquals(1, ExampleActivity.TOLD.stream().filter(t -> t.startsWith("loginSuccess")).count());
    }
}

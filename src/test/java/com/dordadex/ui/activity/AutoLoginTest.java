/*
 * Tests the automatic login of a saved account through the stub server. startWithSavedAccount adds
 * the account to the stub and saves its credentials before the game starts. slowLogin installs an
 * OkHttp interceptor on OkGo's client that holds the login request on a latch. One test checks the
 * logging-in dialog and the credit-score request while the login is held, another drops the first
 * credit-score request so the login dialog takes over, and a third starts from a saved uid that
 * differs from the account's slug.
 */
package com.dordadex.ui.activity;

import android.widget.TextView;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.user.UserUtils;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A saved account logs in by itself when the game asks for login, behind the "logging in" dialog. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class AutoLoginTest {

    /** An earlier session saved demo; the game starts. */
    public static StubServer.Account startWithSavedAccount() {
        // The saved name and password must match this stub account, because the credit check sends
        // them.
        StubServer.Account demo = StubServerRunner.server().addAccount("demo", "123456", "13800138000");
        demo.authenticated = true;
        UserUtils.saveUserPwd("demo", "123456");
        // Saves demo's slug and phone as the last login info.
        UserUtils.saveUserLoginInfo(demo.slug, "", demo.tel, "demo");
        Screen.startGame();
        return demo;
    }

    /** Holds the login request on the way, as a slow network does, until the latch is counted down. */
    public static CountDownLatch slowLogin() {
        final CountDownLatch network = new CountDownLatch(1);
        // Replaces OkGo's client with a copy that has the interceptor, and it stays for the rest
        // of the test; only requests whose path ends with v1/user/login wait, all others go
        // straight through.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("v1/user/login")) {
                try {
                    // Blocks the thread that sends the request, so the test can inspect the dialog
                    // in the meantime; an interrupt sets the flag again and lets the request go
                    // on.
                    network.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return chain.proceed(chain.request());
        }).build());
        return network;
    }

    @Test
    public void savedAccountLogsIn() {
        StubServer.Account demo = startWithSavedAccount();
        CountDownLatch network = slowLogin();
        Screen.press("login");
        assertTrue(Screen.waitFor("tv_logging_in_account", 15000));
        assertEquals("demo 正在登录…", ((TextView) Screen.find("tv_logging_in_account")).getText().toString());
        // The credit-score request has already arrived before the held login, carrying the saved
        // name and password.
        List<StubServer.Received> credit = StubServerRunner.server().received("v1/credit/score");
        assertEquals("demo 123456", credit.get(0).params.get("username") + " " + credit.get(0).params.get("password"));
        // Releases the held login; without this countDown the loginSuccess wait would time out.
        network.countDown();
        assertTrue(Screen.told("loginSuccess " + demo.slug, 15000));
        Screen.settle(500);
        assertNull(Screen.find("tv_logging_in_account"));
        // After login, both the logging-in view and the account activity are gone.
        assertNull(Screen.activity(AccountObtainActivity.class));
    }

    @Test
    public void creditCheckFailsThenLoginDialog() {
        StubServer.Account demo = startWithSavedAccount();
        // Held in an array so the lambda can change it; only the first credit-score request throws
        // an IOException, and later ones reach the stub.
        final boolean[] offline = {true};  // the network drops the first credit check
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (offline[0] && chain.request().url().encodedPath().endsWith("v1/credit/score")) {
                offline[0] = false;
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build());
        Screen.press("login");
        // When the check fails, the manual login page appears, and a password login there
        // succeeds.
        assertTrue(Screen.waitFor("btn_dialog_loginlayout_login", 15000));
        Screen.passwordLogin("demo", "123456");
        assertTrue(Screen.told("loginSuccess " + demo.slug, 15000));
    }

    @Test
    public void toldTheUidOfThisLogin() {
        // an earlier session ended on a related account verified from demo's login
        StubServer.Account demo = StubServerRunner.server().addAccount("demo", "123456", null);
        demo.authenticated = true;
        UserUtils.saveUserPwd("demo", "123456");
        // The saved uid u-related differs from demo.slug, yet the game must be told demo's slug,
        // the uid of this login.
        UserUtils.saveUserLoginInfo("u-related", "", "", "demo");
        Screen.startGame();
        Screen.press("login");
        assertTrue(Screen.told("loginSuccess " + demo.slug + " Bearer ", 15000));
    }
}

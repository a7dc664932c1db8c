/*
 * Checks the anti-addiction poll against the stub server's v1/identify/indulge path, whose answers
 * are set through indulgeType and indulgeCloseable. A static setup turns mandatory real-name off
 * in the stub before the test runs, and polls counts the requests received. The test advances the
 * main looper by 200 minutes to cause each scheduled poll and checks the count after every step.
 */
package com.dordadex.ui.identity;

import android.widget.TextView;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 17: the anti-addiction poll after login; the real name is not asked at login here. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class AntiAddictionTest {
    private final StubServer server = StubServerRunner.server();

    /**
     * Static, so JUnit runs it once before any test of the class.
     */
    @BeforeClass
    public static void notMandatoryAtLogin() {
        StubServerRunner.server().mandatoryRealName = 0;
    }

    private int polls() {
        return server.received("v1/identify/indulge").size();
    }

    /** A poll every 200 minutes: nothing, then the real name, then (re-polled at once) the minor's logout. */
    @Test
    public void pollIdentifyThenOffline() {
        server.addAccount("kid", "123456", null);
        IdentifyTest.logIn("kid");
        // The first poll follows login; with no indulge type set, no certify form appears.
        assertTrue(Screen.waitFor(() -> polls() == 1, 10000));
        Screen.settle(1000);
        assertNull(Screen.find("et_dialog_certify_input_real_name"));

        server.indulgeType = "auth";
        // Advancing 200 minutes brings the second poll, which now answers auth and opens the
        // certify form with a close button.
        ShadowLooper.idleMainLooper(200, TimeUnit.MINUTES);
        assertTrue(Screen.waitFor("et_dialog_certify_input_real_name", 10000));
        assertEquals(2, polls());
        assertEquals("根据国家规定，游戏用户需要进行实名认证", ((TextView) Screen.find("tv_normal_tip")).getText().toString());
        assertNotNull(Screen.find("iv_dialog_close"));

        server.indulgeType = "offline";
        server.indulgeCloseable = false;
        // With indulgeType offline and not closeable, certifying triggers an immediate third poll,
        // which opens a minor dialog with no close button; confirming it logs out.
        IdentifyTest.certify("110101199003070011");
        assertTrue(Screen.told("identifySuc", 10000));
        assertTrue(Screen.waitFor("btn_minority_confirm", 10000));
        assertEquals(3, polls());
        assertNull(Screen.find("iv_dialog_close"));
        Screen.tap("btn_minority_confirm");
        assertTrue(Screen.told("logoutCallback", 10000));

        // logged out: the poll has stopped
        ShadowLooper.idleMainLooper(200, TimeUnit.MINUTES);
        Screen.settle(1000);
        assertEquals(3, polls());

        // verified now, and the config asks for nothing at login: the game hears identifySuc at login
        ExampleActivity.TOLD.clear();
        server.indulgeType = "";
        Screen.press("login");
        // The login page fills in kid, so only the protocol box and the login button are tapped.
        assertTrue(Screen.waitFor(() -> "kid".equals(((TextView) Screen.find("et_dialog_loginlayout_input_username")).getText().toString()), 15000));
        Screen.tap("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(Screen.told("identifySuc", 15000));
    }
}

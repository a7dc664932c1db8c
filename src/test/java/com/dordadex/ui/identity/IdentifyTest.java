/*
 * Drives the real-name verification dialog shown after login, under the stub server's default
 * config. In that config verification is mandatory and the dialog is closeable. Two static helpers
 * are shared with other tests: logIn clears the recorded host callbacks, starts the game, logs in
 * by password and waits for loginSuccess; certify types a fixed name and the given ID number and
 * taps confirm. The tests check results through the latest toast, the requests the stub server
 * recorded, and the callbacks the example activity was told.
 */
package com.dordadex.ui.identity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 16: real-name verification after login, as the server's default config asks (mandatory, closeable). */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class IdentifyTest {
    private final StubServer server = StubServerRunner.server();

    static boolean toasted(final String text) {
        // Polls for up to 10 s until the latest toast equals text; only the latest toast is read,
        // so an older matching toast still counts if nothing replaced it.
        return Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static void consent() {
        // TOLD is cleared first so that later told() checks only see callbacks from this start,
        // not from an earlier test.
        ExampleActivity.TOLD.clear();
        Screen.startGame();
    }

    public static void certify(String id) {
        Screen.type("et_dialog_certify_input_real_name", "张三");
        Screen.type("et_dialog_certify_input_id_num", id);
        Screen.tap("btn_dialog_certify_confirm");
    }

    /** Starts the game, consents and logs in with this account and password 123456. */
    static void logIn(String account) {
        consent();
        Screen.press("login");
        Screen.passwordLogin(account, "123456");
        // Waits up to 15 s for the host callback; the certify dialog comes after it, so callers
        // wait for that separately.
        assertTrue(Screen.told("loginSuccess", 15000));
    }

    /** Empty fields and a malformed ID number keep the dialog; back to login; a good one verifies the account. */
    @Test
    public void identifyAfterLogin() {
        StubServer.Account kid = server.addAccount("kid", "123456", null);
        logIn("kid");
        assertTrue(Screen.waitFor("et_dialog_certify_input_real_name", 10000));
        assertNotNull(Screen.find("iv_dialog_close"));
        // The certify request count is taken before the empty submit; the equality after it shows
        // the client rejected empty fields without calling the server.
        int sent = server.received("v1/identify/certify").size();
        Screen.tap("btn_dialog_certify_confirm");
        assertTrue(toasted("姓名不能为空"));
        assertEquals(sent, server.received("v1/identify/certify").size());
        // 14 digits instead of 18: the malformed case, which must toast and leave the dialog on
        // screen.
        certify("11010119900307");
        assertTrue(toasted("姓名或身份证号码格式不正确"));
        assertNotNull(Screen.find("et_dialog_certify_input_real_name"));
        // back to login: logged out; logging in again asks again
        Screen.tap("btn_dialog_certify_back_to_login");
        assertTrue(Screen.waitFor("btn_dialog_loginlayout_login", 15000));
        assertNull(Screen.find("et_dialog_certify_input_real_name"));
        // Going back to login must have sent a logout; the protocol box is ticked again before
        // logging in, and the dialog is asked for again.
        assertFalse(server.received("v1/user/logout").isEmpty());
        Screen.tap("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(Screen.waitFor("et_dialog_certify_input_real_name", 15000));
        certify("110101199003070012");
        // identifySuc carries the account's slug, tying the callback to this account; the stub
        // account's authenticated flag confirms the server side.
        assertTrue(Screen.told("identifySuc " + kid.slug, 10000));
        assertTrue(kid.authenticated);
        assertNull(Screen.find("et_dialog_certify_input_real_name"));
    }

    /** A guest registration's login waits for the real name, which the tip's countdown asks for. */
    @Test
    public void registrationWaitsForRealName() {
        consent();
        Screen.press("login");
        // Waits until the guest registration page has filled in an account name.
        assertTrue(Screen.waitFor(() -> ((TextView) Screen.find("et_dialog_ykregiest_input_account")).length() > 0, 15000));
        View page = Screen.find("btn_dialog_ykregiest_regiest");
        // Climbs from the register button to the ViewPager's direct child, so that the protocol
        // box is looked up on the register page only; the same id name is also tapped on the login
        // page in identifyAfterLogin.
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        page.findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")).performClick();
        Screen.tap("btn_dialog_ykregiest_regiest");
        assertTrue(Screen.waitFor("et_dialog_certify_input_real_name", 15000));
        // A timeout of 0 checks once: loginSuccess must not have been told while the certify
        // dialog is up.
        assertFalse(Screen.told("loginSuccess", 0));
        certify("110101199003070029");
        assertTrue(Screen.told("loginSuccess", 10000));
        // Checked without waiting, so identifySuc must already have been told by the time
        // loginSuccess was seen.
        assertTrue(Screen.told("identifySuc", 0));
    }
}

/*
 * Logs in with no saved account, which opens the guest registration page with a generated account
 * filled in. The test asks for a new random account and checks that the text changes. It then
 * ticks the protocol box and registers. The success tip must show the account and password that
 * the server stored and that UserUtils saved. The tip's countdown must then close
 * AccountObtainActivity.
 */
package com.dordadex.ui.accountobtain;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A first login without a saved account: the guest page, registration, the tip, the game. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class GuestRegisterTest {
    /**
     * Runs once for the class before the game starts, setting mandatoryRealName to 0 on the shared
     * server.
     */
    @BeforeClass
    public static void noMandatoryRealName() {
        StubServerRunner.server().mandatoryRealName = 0;
    }

    /** The view of the login dialog's current page. */
    public static View onPage(String idName) {
        // The pager's current item indexes the adapter's list of page views.
        ViewPager pager = (ViewPager) Screen.find("vp_dialog_account_obtain_content");
        View page = ((CommonViewPagerAdapter) pager.getAdapter()).getDatas().get(pager.getCurrentItem());
        // Searches only inside that page, resolving the id from its name with
        // CommonUtils.getWidgetRes.
        return page.findViewById(CommonUtils.getWidgetRes(idName));
    }

    private static String text(String idName) {
        return ((TextView) onPage(idName)).getText().toString();
    }

    @Test
    public void guestRegisters() {
        StubServer server = StubServerRunner.server();
        Screen.startGame();
        Screen.press("login");
        // Waits until the guest page has filled in its first generated account.
        assertTrue(Screen.waitFor(() -> !text("et_dialog_ykregiest_input_account").isEmpty(), 15000));
        final String first = text("et_dialog_ykregiest_input_account");
        onPage("tv_dialog_ykregiest_randomly_generated_account").performClick();
        // Tapping the random-account link must replace the first account with a different one.
        assertTrue(Screen.waitFor(() -> !first.equals(text("et_dialog_ykregiest_input_account")), 15000));
        String account = text("et_dialog_ykregiest_input_account");
        // Both values are read from the page before registering, so they can be compared with the
        // tip and the server.
        String password = text("et_dialog_ykregiest_input_userpwd");
        onPage("cb_dialog_ykregiest_user_protocol").performClick();
        onPage("btn_dialog_ykregiest_regiest").performClick();
        assertTrue(Screen.told("loginSuccess", 15000));
        assertTrue(text("tv_dialog_register_success_account").contains(account));
        assertTrue(text("tv_dialog_register_success_pwd").contains(password));
        StubServer.Account guest = server.account(account);
        // The server stored exactly the password shown on the page.
        assertEquals(password, guest.password);
        assertTrue(Screen.told("loginSuccess " + guest.slug, 0));
        // UserUtils kept the same account and password for the next login.
        assertEquals(account + " " + password, UserUtils.getUsername() + " " + UserUtils.getUserPwd());
        // the tip's countdown enters the game
        assertTrue(Screen.waitFor(() -> Screen.activity(AccountObtainActivity.class) == null, 10000));
    }
}

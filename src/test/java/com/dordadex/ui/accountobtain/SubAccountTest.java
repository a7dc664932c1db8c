/*
 * Checks how the login dialog reacts when the server answers a login with related accounts. The
 * stub server is seeded with main accounts whose checkType and related list decide which
 * verification page appears. The helper main creates a main account with the shared password
 * main1234, login types a name on the username page and submits it, and logoutAndOpenLogin brings
 * the dialog back between cases. The single test runs the cases in a fixed order, each starting
 * from the page the last one left, and most cases end by checking the slug the game is told on
 * loginSuccess.
 */
package com.dordadex.ui.accountobtain;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import static com.dordadex.ui.accountobtain.PhoneLoginTest.onPage;
import static com.dordadex.ui.accountobtain.PhoneLoginTest.smsCode;
import static com.dordadex.ui.accountobtain.PhoneLoginTest.tapOnPage;
import static com.dordadex.ui.accountobtain.PhoneLoginTest.typeOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: the server answers a login with related accounts. Sub-accounts: remove one, verify by
 * SMS; select among them, verify by password; account upgrade: verify and bind the old account;
 * "not my account"; a verified sub-account; account upgrade: create and bind a new account.
 */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class SubAccountTest {
    /**
     * Read once per test instance from the runner, so the accounts added here are the ones the
     * app's requests reach.
     */
    private final StubServer server = StubServerRunner.server();

    /**
     * The related accounts are added to the main account's list in argument order; when none are
     * passed, the list stays as the stub made it.
     */
    private StubServer.Account main(String name, String checkType, StubServer.Account... related) {
        StubServer.Account a = server.addAccount(name, "main1234", null);
        a.checkType = checkType;
        for (StubServer.Account r : related) a.related.add(r);
        return a;
    }

    /**
     * Assumes the username and password page is showing; every main account shares the password
     * main1234, so only the name changes.
     */
    private void login(String name) {
        Screen.type("et_dialog_loginlayout_input_username", name);
        Screen.type("et_dialog_loginlayout_inputpwd", "main1234");
        tapOnPage("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
    }

    private void logoutAndOpenLogin() {
        Screen.press("logout");
        assertTrue(Screen.told("logoutCallback", 15000));
        // Clearing TOLD after the logout callback stops an earlier loginSuccess for the same slug
        // from passing the next case's check.
        ExampleActivity.TOLD.clear();
        Screen.press("login");
    }

    /**
     * Finds the sub-account list on the dialog's current page and waits until it has more than i
     * rows laid out, so row i exists before its child is looked up by id name.
     */
    private static View row(int i, String idName) {
        ListView list = (ListView) onPage("lv_sub_account");
        assertTrue(Screen.waitFor(() -> list.getChildCount() > i, 5000));
        return list.getChildAt(i).findViewById(CommonUtils.getWidgetRes(idName));
    }

    private static String text(String idName) {
        return ((TextView) onPage(idName)).getText().toString();
    }

    @Test
    public void relatedAccounts() {
        server.mandatoryRealName = 0;
        StubServer.Account suba = server.addAccount("suba", "subapass", "13600000001");
        // subt's username is its phone number, the number the SMS page later shows in et_phone.
        StubServer.Account subt = server.addAccount("13600000002", "subtpass", "13600000002");
        StubServer.Account subv = server.addAccount("subv", "subvpass", null);
        subv.authenticated = true;
        StubServer.Account subb = server.addAccount("subb", "subbpass", null);
        StubServer.Account olduc = server.addAccount("olduc", "oldpass", null);
        main("main1", "check_by_account", suba, subt);
        main("main2", "check_by_login", subv, subb);
        main("main3", "check_by_uc_account", olduc);
        // main4's only related account, subw, is never logged in; when subw is declined, main4
        // itself enters the game.
        StubServer.Account main4 = main("main4", "check_by_login", server.addAccount("subw", "subwpass", null));
        StubServer.Account subv2 = server.addAccount("subv2", "subvpass", null);
        subv2.authenticated = true;
        main("main5", "check_by_account", subv2);
        main("main6", "check_by_uc_account", server.addAccount("olduc2", "oldpass", null));
        Screen.startGame();
        Screen.press("login");
        Screen.tap("tv_dialog_ykregiest_back_to_user_login");

        // two sub-accounts: remove one, verify the phone one by SMS
        login("main1");
        // check_by_account with two related accounts shows the message for several related
        // accounts.
        assertEquals("检测到多个关联账号，请选择要验证的账号", text("tv_msg"));
        // Row 0 is suba, the first related account; after the removal is confirmed one row is
        // left, and its remove icon is hidden.
        row(0, "iv_remove").performClick();
        Screen.tap("btn_confirm");
        assertTrue(Screen.waitFor(() -> ((ListView) onPage("lv_sub_account")).getAdapter().getCount() == 1, 10000));
        assertEquals(View.GONE, row(0, "iv_remove").getVisibility());
        tapOnPage("btn_verify_account");
        assertEquals("13600000002", text("et_phone"));
        // smsCode taps the get-code button, waits for a new request on the tel-sms path and
        // returns the code the stub sent to subt's phone.
        typeOnPage("et_smscode", smsCode(server, "13600000002", "gbv_getsmscode", "v1/verify/tel-sms"));
        tapOnPage("btn_verify");
        // The game is told subt's slug, not main1's: verifying logs in the sub-account.
        assertTrue(Screen.told("loginSuccess " + subt.slug + " Bearer ", 15000));
        assertEquals("验证成功", text("tv_primary"));
        tapOnPage("btn_enter_game");
        logoutAndOpenLogin();

        // select among a verified and an unverified account, verify the latter by password
        login("main2");
        assertEquals("验证账号", text("btn_verify_account"));
        // Row 0 is the authenticated subv, so the button reads 进入游戏; row 1 is the unverified subb,
        // so it goes back to 验证账号.
        row(0, "parent").performClick();
        assertEquals("进入游戏", text("btn_verify_account"));
        row(1, "parent").performClick();
        assertEquals("验证账号", text("btn_verify_account"));
        tapOnPage("btn_verify_account");
        assertEquals("subb", text("et_account"));
        // A wrong password only raises a toast, and the page stays open for the retry with
        // subbpass.
        typeOnPage("et_password", "wrong");
        tapOnPage("btn_verify");
        assertTrue(Screen.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        typeOnPage("et_password", "subbpass");
        tapOnPage("btn_verify");
        assertTrue(Screen.told("loginSuccess " + subb.slug + " Bearer ", 15000));
        // The dialog's pager is expected to be gone, meaning the dialog closed after the
        // sub-account login.
        assertTrue(Screen.waitFor(() -> Screen.find("vp_dialog_account_obtain_content") == null, 10000));
        logoutAndOpenLogin();

        // account upgrade: verify and bind the old account
        login("main3");
        // check_by_uc_account opens the upgrade page; verifying fills in the related account's
        // name, and binding with its password logs in olduc.
        assertEquals("您的账号需要升级", text("tv_primary"));
        tapOnPage("btn_verify");
        assertEquals("olduc", text("et_account"));
        typeOnPage("et_password", "oldpass");
        tapOnPage("btn_verify_and_bind_account");
        assertTrue(Screen.told("loginSuccess " + olduc.slug + " Bearer ", 15000));
        assertTrue(Screen.waitFor(() -> Screen.find("vp_dialog_account_obtain_content") == null, 10000));
        logoutAndOpenLogin();

        // "not my account": the main account enters the game
        login("main4");
        assertEquals("检测到一个关联账号，请完成验证", text("tv_msg"));
        tapOnPage("btn_account_is_not_mine");
        // The confirmation names the single related account, subw; entering the game then logs in
        // main4 itself.
        assertEquals("确认账号 subw 不是您的吗？", text("tv_msg"));
        tapOnPage("btn_enter_game");
        assertTrue(Screen.told("loginSuccess " + main4.slug + " Bearer ", 15000));
        logoutAndOpenLogin();

        // a verified sub-account enters the game at once
        login("main5");
        // subv2 is authenticated, so the button already reads 进入游戏 and logs it in without a
        // verification page.
        assertEquals("进入游戏", text("btn_verify_account"));
        tapOnPage("btn_verify_account");
        assertTrue(Screen.told("loginSuccess " + subv2.slug + " Bearer ", 15000));
        logoutAndOpenLogin();

        // account upgrade: create a new account and bind it (a taken name is refused); it logs in later
        login("main6");
        // Creating an account under the taken name olduc is refused with a toast; the free name
        // newuc then creates the account in the stub, logs it in, and later works from the login
        // page with the password given.
        tapOnPage("btn_create_new");
        typeOnPage("et_account", "olduc");
        typeOnPage("et_password", "main1234");
        tapOnPage("btn_verify_and_bind_account");
        assertTrue(Screen.waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        typeOnPage("et_account", "newuc");
        tapOnPage("btn_verify_and_bind_account");
        assertTrue(Screen.waitFor(() -> server.account("newuc") != null, 10000));
        assertTrue(Screen.told("loginSuccess " + server.account("newuc").slug + " Bearer ", 15000));
        logoutAndOpenLogin();
        login("newuc");
        assertTrue(Screen.told("loginSuccess " + server.account("newuc").slug + " Bearer ", 15000));
        logoutAndOpenLogin();

        // the upgrade lists no account: the phone page does nothing; binding a new account logs it in
        main("main7", "check_by_uc_tel");
        main("main8", "check_by_uc_account");
        login("main7");
        // On the phone upgrade page with no account listed, the code and verify taps lead nowhere,
        // and the two back taps return to the login page.
        tapOnPage("btn_verify");
        tapOnPage("gbv_getsmscode");
        tapOnPage("btn_verify");
        tapOnPage("iv_back");
        tapOnPage("iv_back");
        // Only the name is typed: the password and the protocol box stay as the main7 login set
        // them, and main8 shares that password.
        Screen.type("et_dialog_loginlayout_input_username", "main8");
        Screen.tap("btn_dialog_loginlayout_login");
        tapOnPage("btn_create_new");
        typeOnPage("et_account", "olduc");
        typeOnPage("et_password", "main1234");
        // Clears the toast record so main6's earlier 账号已存在 toast cannot pass this wait.
        ShadowToast.reset();
        tapOnPage("btn_verify_and_bind_account");
        assertTrue(Screen.waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        tapOnPage("btn_verify_by_bind_exist_account");
        // After the refusal and the tap on btn_verify_by_bind_exist_account, binding with the free
        // name newuc2 creates that account and logs it in.
        typeOnPage("et_account", "newuc2");
        typeOnPage("et_password", "main1234");
        tapOnPage("btn_verify_and_bind_account");
        assertTrue(Screen.waitFor(() -> server.account("newuc2") != null, 10000));
        assertTrue(Screen.told("loginSuccess " + server.account("newuc2").slug + " Bearer ", 15000));
    }
}

/*
 * Drives the login dialog against a stub server to check two things: an ID number typed during
 * real-name certification that belongs to another account offers that account for login, and every
 * account used then appears in the saved history. The single test logs in alice, certifies her
 * with bob's ID number, picks bob from the offered list and logs him in, then logs out and reopens
 * login to read the history lists. The static helpers rows, tapRow and text find views by id name
 * through Screen. The steps must run in this order, because each one needs the page the previous
 * step left open.
 */
package com.dordadex.ui.accountobtain;

import android.widget.ListView;
import android.widget.TextView;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static com.dordadex.ui.accountobtain.PhoneLoginTest.tapOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: the real-name check names another account holding the ID number; choosing it opens the
 * login page for that account (IdentifySelectAccountDialog → openSpecialAccountToLogin). Then the
 * history accounts: the login page's drop-down and the forgotten-password history list.
 */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class HistoryAccountTest {

    /** Waits for the list's rows and returns them as text. */
    private static String rows(String listId) {
        // Waits up to ten seconds for the ListView to lay out at least one child, so a list that
        // is still empty fails here instead of giving an empty string.
        assertTrue(Screen.waitFor(() -> ((ListView) Screen.find(listId)).getChildCount() > 0, 10000));
        ListView list = (ListView) Screen.find(listId);
        StringBuilder sb = new StringBuilder();
        // Reads adapter items, not child views, so rows outside the visible area still count; each
        // item's toString is joined with a space and the last space is trimmed, e.g. items bob and
        // alice give "bob alice".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(list.getAdapter().getItem(i)).append(' ');
        }
        return sb.toString().trim();
    }

    private static void tapRow(String listId, int position) {
        ListView list = (ListView) Screen.find(listId);
        // Passes the index as both position and row id, with the child view at that index;
        // getChildAt counts laid-out children only, so the row must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        Screen.settle(0);
    }

    private static String text(String idName) {
        return ((TextView) Screen.find(idName)).getText().toString();
    }

    @Test
    public void specialAccountThenHistory() {
        StubServer server = StubServerRunner.server();
        StubServer.Account alice = server.addAccount("alice", "alice123", "13700000001");
        // bob is authenticated and holds the ID number, while alice has none, so logging in as
        // alice leads to the certify form and the number typed there matches bob.
        StubServer.Account bob = server.addAccount("bob", "bob12345", "13700000002");
        bob.authenticated = true;
        bob.idCode = "110101199003070011";
        Screen.startGame();

        // The first run opens a different page first; this tap moves to the username and password
        // page.
        Screen.press("login");
        Screen.tap("tv_dialog_ykregiest_back_to_user_login");
        Screen.type("et_dialog_loginlayout_input_username", "alice");
        Screen.type("et_dialog_loginlayout_inputpwd", "alice123");
        tapOnPage("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        // Matching on alice's slug tells her login apart from bob's later one.
        assertTrue(Screen.told("loginSuccess " + alice.slug, 15000));

        // alice has no real name: the ID number given belongs to bob, who is offered for login
        Screen.type("et_dialog_certify_input_real_name", "张三");
        Screen.type("et_dialog_certify_input_id_num", bob.idCode);
        Screen.tap("btn_dialog_certify_confirm");
        // bob is the only other stub account with this ID number, so he is the only row offered.
        assertEquals("bob", rows("lv_account_list"));
        tapRow("lv_account_list", 0);
        Screen.tap("btn_dialog_certify_login");
        assertTrue(Screen.waitFor(() -> "bob".equals(text("et_dialog_loginlayout_input_username")), 10000));
        // The switch fills in bob's name but leaves the password empty, so his password must be
        // typed here.
        assertEquals("", text("et_dialog_loginlayout_inputpwd"));
        Screen.type("et_dialog_loginlayout_inputpwd", "bob12345");
        tapOnPage("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(Screen.told("loginSuccess " + bob.slug, 15000));

        // history: the last account is filled in; the drop-down fills another with its password
        Screen.press("logout");
        assertTrue(Screen.told("logoutCallback", 15000));
        // Clearing TOLD stops alice's earlier loginSuccess from passing the final check for her
        // slug.
        ExampleActivity.TOLD.clear();
        Screen.press("login");
        // Reopening login fills in the most recent account, bob.
        assertTrue(Screen.waitFor(() -> "bob".equals(text("et_dialog_loginlayout_input_username")), 10000));
        Screen.tap("iv_dialog_loginlayout_more_userinfocatch");
        // The history shows the most recent account first, so position 1 is alice; picking her
        // fills in her saved password as well.
        assertEquals("bob alice", rows("lv_dialog_loginlayout_more_userinfocatch"));
        tapRow("lv_dialog_loginlayout_more_userinfocatch", 1);
        assertEquals("alice", text("et_dialog_loginlayout_input_username"));
        assertEquals("alice123", text("et_dialog_loginlayout_inputpwd"));

        Screen.tap("tv_dialog_loginlayout_forgetpwd");
        Screen.tap("tv_dialog_forget_pwd_history_account");
        // The forgotten-password page lists the same history in the same order; the two back taps
        // return to the login page, which still holds alice's credentials for the final login.
        assertEquals("bob alice", rows("lv_dialog_history_account_list"));
        Screen.tap("tv_dialog_history_account_back");
        Screen.tap("iv_dialog_layout_back");
        tapOnPage("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(Screen.told("loginSuccess " + alice.slug, 15000));
    }
}

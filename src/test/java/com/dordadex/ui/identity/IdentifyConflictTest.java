/*
 * Checks the real-name dialog when the ID number entered is already verified on another account
 * and the dialog cannot be closed. Class setup sets closeRealNameAuth to 0 on the shared stub
 * server, so the close icon is absent. The test seeds a verified account holding ID and logs in
 * with a second one. It certifies twice, then picks the other account from the conflict list and
 * lands back on the login page with that account filled in.
 */
package com.dordadex.ui.identity;

import android.widget.ListView;
import android.widget.TextView;

import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 16: an ID number already verified on another account; the dialog may not be closed here. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class IdentifyConflictTest {
    private static final String ID = "110101199003070011";
    private final StubServer server = StubServerRunner.server();

    @BeforeClass
    public static void notCloseable() {
        // Set once for the class, before any test logs in; with 0 the certify dialog must show no
        // close icon.
        StubServerRunner.server().closeRealNameAuth = 0;
    }

    private static void certify() {
        IdentifyTest.certify(ID);
        // Success here is the conflict list appearing, not the dialog closing, because ID already
        // belongs to a verified account.
        assertTrue(Screen.waitFor("lv_account_list", 10000));
    }

    @Test
    public void chooseTheOtherAccount() {
        StubServer.Account other = server.addAccount("grown", "654321", null);
        other.authenticated = true;
        other.idCode = ID;
        server.addAccount("kid", "123456", null);
        IdentifyTest.logIn("kid");
        assertTrue(Screen.waitFor("et_dialog_certify_input_real_name", 10000));
        assertNull(Screen.find("iv_dialog_close"));
        certify();
        // other details: the identify dialog again
        Screen.tap("btn_dialog_certify_other_info_verify");
        assertTrue(Screen.waitFor("et_dialog_certify_input_real_name", 10000));
        // The retry through other details must show a fresh certify dialog, so the list from the
        // first attempt has to be gone.
        assertNull(Screen.find("lv_account_list"));
        certify();
        ListView list = (ListView) Screen.find("lv_account_list");
        assertEquals("grown", list.getItemAtPosition(0));
        Screen.tap("btn_dialog_certify_login");
        // Tapping login with no row checked keeps the dialog and toasts; checking row 0 lets the
        // same tap go on.
        assertTrue(IdentifyTest.toasted("请选择一个账号"));
        list.setItemChecked(0, true);
        Screen.tap("btn_dialog_certify_login");
        // the login page with that account filled in (the login itself: HistoryAccountTest)
        assertTrue(Screen.waitFor(() -> "grown".equals(((TextView)
                Screen.find("et_dialog_loginlayout_input_username")).getText().toString()), 15000));
        // Exactly one logout request: moving to the other account ends the kid session once.
        assertEquals(1, server.received("v1/user/logout").size());
    }
}

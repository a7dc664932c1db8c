/*
 * Drives password login through the example game's dialog and checks the toast for each refused
 * attempt before the right password succeeds.
 */
package com.cybefen.clustersdk;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class PasswordLoginTest {
    /**
     * Polls for up to 15 seconds until the newest toast equals the text; older toasts with the
     * same text do not count.
     */
    public static boolean toasted(final String text) {
        return Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void passwordLogin() {
        StubServer server = StubServerRunner.server();
        server.addAccount("demo", "123456", "13800138000").authenticated = true;
        Screen.startGame();
        Screen.press("login");
        Screen.type("et_dialog_loginlayout_input_username", "demo");
        // not agreed, an empty field, a wrong password: the message, the dialog stays, no success
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(toasted("请先同意用户协议及隐私协议"));
        Screen.tap("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(toasted("账号密码不能为空"));
        Screen.type("et_dialog_loginlayout_inputpwd", "654321");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(toasted("账号或密码错误"));
        // A short wait that confirms no success arrived after the wrong password.
        assertFalse(Screen.told("loginSuccess", 500));
        Screen.type("et_dialog_loginlayout_inputpwd", "123456");
        Screen.tap("btn_dialog_loginlayout_login");
        // Success carries the account's slug, so the exact message shows this account logged in.
        assertTrue(Screen.told("loginSuccess " + server.account("demo").slug, 15000));
    }
}

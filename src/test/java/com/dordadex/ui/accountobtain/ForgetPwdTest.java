/*
 * Resets demo's password by SMS through the login dialog's forgot-password pages. The first
 * attempt uses a code that differs from the one sent: it must show 验证码错误 and leave the server's
 * password at 123456. The right code sets it to newpwd88 and returns to the login page. There the
 * old password gives loginFail and the new one gives loginSuccess with demo's slug and a Bearer
 * token.
 */
package com.dordadex.ui.accountobtain;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.dordadex.ui.accountobtain.PhoneLoginTest.smsCode;
import static com.dordadex.ui.accountobtain.PhoneLoginTest.tapOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: a forgotten password is reset by SMS; then the new password logs in and the old one fails. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class ForgetPwdTest {
    @Test
    public void resetByPhoneThenLogin() {
        StubServer server = StubServerRunner.server();
        StubServer.Account demo = server.addAccount("demo", "123456", "13800138000");
        demo.authenticated = true;
        Screen.startGame();

        Screen.press("login");
        // Leaves the guest page for the login page, opens forgot password, then chooses finding it
        // by phone.
        Screen.tap("tv_dialog_ykregiest_back_to_user_login");
        Screen.tap("tv_dialog_loginlayout_forgetpwd");
        Screen.tap("tv_dialog_forget_pwd_find_pwd");
        Screen.type("et_dialog_forgetpwdlayout_input_phone", "13800138000");
        // smsCode taps the get-code button and returns the code the server sent for this number on
        // v1/sms/forget-password.
        String code = smsCode(server, "13800138000", "gbv_dialog_forgetpwdlayout_getsmscode", "v1/sms/forget-password");
        // Picks a code that always differs from the real one: 111111 if the sent code is 000000,
        // else 000000.
        Screen.type("et_dialog_forgetpwdlayout_input_smscode", code.equals("000000") ? "111111" : "000000");
        Screen.type("et_dialog_resetpwdlayout_input_newpwd", "newpwd88");
        Screen.tap("btn_dialog_resetpwdlayout_resetpwd");
        // a wrong code: the message, the form stays and the password is unchanged
        assertTrue(Screen.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The failed reset left the server's password untouched.
        assertEquals("123456", demo.password);
        Screen.type("et_dialog_forgetpwdlayout_input_smscode", code);
        Screen.tap("btn_dialog_resetpwdlayout_resetpwd");
        // A successful reset brings back the login page, shown by its login button.
        assertTrue(Screen.waitFor("btn_dialog_loginlayout_login", 10000));
        assertEquals("newpwd88", demo.password);

        Screen.type("et_dialog_loginlayout_input_username", "demo");
        Screen.type("et_dialog_loginlayout_inputpwd", "123456");
        // The protocol box must be ticked before login; tapOnPage reaches it on the current page.
        tapOnPage("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(Screen.told("loginFail", 15000));
        assertTrue(Screen.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A timeout of 0 checks only what the game has been told so far.
        assertFalse(Screen.told("loginSuccess", 0));

        Screen.type("et_dialog_loginlayout_inputpwd", "newpwd88");
        Screen.tap("btn_dialog_loginlayout_login");
        // The game gets demo's slug followed by a Bearer token.
        assertTrue(Screen.told("loginSuccess " + demo.slug + " Bearer ", 15000));
    }
}

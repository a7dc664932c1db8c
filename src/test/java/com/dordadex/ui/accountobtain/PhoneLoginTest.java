package com.dordadex.ui.accountobtain;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.utils.CommonUtils;
import com.dordadex.verification.JsBridge;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8 and 7: phone registration, then (after logout) phone login with an SMS code, through a
 * captcha the second time. Its helpers serve the other login-dialog tests of this package too.
 */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class PhoneLoginTest {
    private static final String TEL = "13912345678";

    /** The view with this id on the login dialog's current page, once shown (the pages share ids). */
    static View onPage(String idName) {
        final View[] found = new View[1];
        assertTrue("not on the current page: " + idName + "\n" + Screen.show(), Screen.waitFor(() -> {
            ViewPager pager = (ViewPager) Screen.find("vp_dialog_account_obtain_content");
            View page = ((CommonViewPagerAdapter) pager.getAdapter()).getDatas().get(pager.getCurrentItem());
            found[0] = page.findViewById(CommonUtils.getWidgetRes(idName));
            return found[0] != null && found[0].isShown();
        }, 10000));
        return found[0];
    }

    static void tapOnPage(String idName) {
        onPage(idName).performClick();
        Screen.settle(0);
    }

    static void typeOnPage(String idName, String text) {
        ((TextView) onPage(idName)).setText(text);
    }

    /** Taps the get-code button and returns the code the server sent to tel. */
    static String smsCode(StubServer server, String tel, String buttonId, String path) {
        final int before = server.received(path).size();
        tapOnPage(buttonId);
        assertTrue(Screen.waitFor(() -> server.received(path).size() > before && server.lastSmsCode(tel) != null, 10000));
        Screen.settle(300);
        return server.lastSmsCode(tel);
    }

    @Test
    public void phoneRegisterThenSmsLogin() throws Exception {
        StubServer server = StubServerRunner.server();
        server.mandatoryRealName = 0;
        Screen.startGame();

        // job 8: first run opens the guest page; the player goes to phone registration instead
        Screen.press("login");
        Screen.tap("tv_dialog_ykregiest_back_to_user_login");
        Screen.tap("tv_dialog_loginlayout_phoneregiest");
        Screen.type("et_dialog_regiestlayout_input_phone", TEL);
        String code = smsCode(server, TEL, "gbv_dialog_regiestlayout_getsmscode", "v1/sms/register");
        Screen.type("et_dialog_regiestlayout_input_pwd", "abc12345");
        Screen.type("et_dialog_regiestlayout_input_smscode", code);
        tapOnPage("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_regiestlayout_regiest");
        String slug = server.account(TEL).slug;
        assertTrue(Screen.told("loginSuccess " + slug + " Bearer ", 15000));
        String registered = ExampleActivity.TOLD.toString();

        // job 7: log out, then log in by phone; a wrong code fails and goes back to the login page
        Screen.press("logout");
        assertTrue(Screen.told("logoutCallback", 15000));
        ExampleActivity.TOLD.clear();
        Screen.press("login");
        Screen.tap("tv_dialog_loginlayout_phonelogin");
        // the phone field holds the saved phone
        code = smsCode(server, TEL, "gbv_dialog_phoneloginlayout_getsmscode", "v1/sms/phone-login");
        Screen.type("et_dialog_phoneloginlayout_input_smscode", code.equals("000000") ? "111111" : "000000");
        tapOnPage("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_phoneloginlayout_phonelogin");
        assertTrue(Screen.told("loginFail", 15000));
        assertTrue(Screen.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Screen.waitFor("btn_dialog_loginlayout_login", 5000));

        Screen.tap("tv_dialog_loginlayout_phonelogin");
        code = smsCode(server, TEL, "gbv_dialog_phoneloginlayout_getsmscode", "v1/sms/phone-login");
        Screen.type("et_dialog_phoneloginlayout_input_smscode", code);
        // the credit check asks for a captcha; the page's pass goes on to the phone login
        server.creditVerify = "simple";
        Screen.tap("btn_dialog_phoneloginlayout_phonelogin");
        ((JsBridge) Shadows.shadowOf((WebView) onPage("verification_web_view")).getJavascriptInterface("jsBridge"))
                .getData("{\"ticket\":\"t1\",\"randstr\":\"r1\"}");
        assertTrue(Screen.told("loginSuccess " + slug + " Bearer ", 15000));
        // a new session: not the token of the registration
        String told = ExampleActivity.TOLD.get(ExampleActivity.TOLD.size() - 1);
        assertFalse(registered, registered.contains(told.substring(told.indexOf("Bearer"))));
    }
}

/*
 * Walks the user centre opened from the float ball's menu, using one stub account. It covers
 * real-name verification, binding and then changing a phone by SMS code, changing the password,
 * and copying a gift package code. The steps must run in this order: the password change needs a
 * bound phone, and the phone change needs the phone bound earlier. After each action the test
 * checks both the screen and the stub server's stored account. onPage confirms which page of the
 * user centre's ViewPager is showing.
 */
package com.dordadex.ui.usercenter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.ui.identity.IdentifyTest;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static com.dordadex.view.floatview.FloatBallTest.menu;
import static com.dordadex.view.floatview.FloatBallTest.shows;
import static com.dordadex.view.floatview.FloatBallTest.signIn;
import static com.dordadex.view.floatview.FloatBallTest.text;
import static com.dordadex.view.floatview.FloatBallTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 19: the user centre from the ball's menu: real name, bind phone, change phone, change password, gift packages. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class UserCenterTest {
    private final StubServer server = StubServerRunner.server();

    /**
     * Taps the get-code button, waits for the sent toast, then returns the last code the stub
     * server issued to tel, so the caller can type it in.
     */
    private String sms(String gbv, String tel) {
        assertTrue(toastAfter(gbv, "验证码已发送"));
        return server.lastSmsCode(tel);
    }

    @Test
    public void userCenterPages() {
        server.mandatoryRealName = 0;   // not asked at login: the player verifies in the user centre
        StubServer.Account player = server.addAccount("uc1", "123456", null);
        Screen.startGame();
        signIn("uc1");
        String slug = player.slug;
        menu("ll_float_menu_account");
        assertEquals("立即实名", text("tv_dialog_user_account_real_name"));
        Screen.tap("tv_dialog_user_account_real_name");
        // The certify page opened from the user centre has a back button and no close icon; back
        // returns to the account page.
        assertTrue(onPage("iv_dialog_certify_back"));
        assertNull(Screen.find("iv_dialog_close"));
        Screen.tap("iv_dialog_certify_back");
        assertTrue(onPage("tv_dialog_user_account_real_name"));
        Screen.tap("tv_dialog_user_account_real_name");
        // Reuses the certify helper; success must return to the account page with the real-name
        // button disabled.
        IdentifyTest.certify("110101199003070037");
        assertTrue(Screen.told("identifySuc " + slug, 10000));
        assertTrue(player.authenticated);
        assertTrue(onPage("tv_dialog_user_account_real_name"));
        assertEquals("已实名", text("tv_dialog_user_account_real_name"));
        assertFalse(Screen.find("tv_dialog_user_account_real_name").isEnabled());

        assertEquals("立即绑定", text("tv_dialog_user_account_bind_or_modify_phone"));
        // Before a phone is bound, the password change is refused with a toast.
        assertTrue("no password change without a phone", toastAfter("tv_dialog_user_account_modify_password", "请您先绑定手机后修改"));

        Screen.tap("tv_dialog_user_account_bind_or_modify_phone");
        Screen.type("et_dialog_bindphonelayout_input_phone", "13900000001");
        String code = sms("gbv_dialog_bindphonelayout_getsmscode", "13900000001");
        // Types any code but the real one: 111111 if the real one is 000000, else 000000, to get
        // the wrong-code toast.
        Screen.type("et_dialog_bindphonelayout_input_smscode", "000000".equals(code) ? "111111" : "000000");
        assertTrue(toastAfter("btn_dialog_bindphonelayout_bindphone", "验证码错误"));
        Screen.type("et_dialog_bindphonelayout_input_smscode", code);
        Screen.tap("btn_dialog_bindphonelayout_bindphone");
        // The success page shows a gift code that the stub server builds from the account slug.
        assertTrue(shows("tv_dialog_bindphone_success_layout_gift_package_code", "PHONE-" + slug));
        assertEquals("13900000001", server.account("uc1").tel);
        Screen.tap("iv_dialog_bindphone_success_layout_close");
        Screen.settle(500);
        // Closing the success page finishes the user centre activity, so the menu is opened again
        // for the phone change.
        assertNull(Screen.activity(SdkUserCenterActivity.class));

        menu("ll_float_menu_account");
        assertEquals("立即修改", text("tv_dialog_user_account_bind_or_modify_phone"));
        Screen.tap("tv_dialog_user_account_bind_or_modify_phone");
        // Changing the phone needs one code sent to the old number and another sent to the new
        // one.
        Screen.type("et_dialog_bind_phone_layout_input_old_phone_smscode", sms("gbv_dialog_bind_phone_layout_get_old_phone_smscode", "13900000001"));
        Screen.type("et_dialog_bind_new_phone_layout_input_phone", "13900000002");
        Screen.type("et_dialog_bind_phone_layout_input_new_phone_smscode", sms("gbv_dialog_bind_phone_layout_get_new_phone_smscode", "13900000002"));
        assertTrue(toastAfter("btn_dialog_bind_new_phone_layout_confirm", "修改成功"));
        assertEquals("13900000002", server.account("uc1").tel);

        Screen.tap("tv_dialog_user_account_modify_password");
        Screen.type("et_dialog_modifpwdlayout_input_oldpwd", "123456");
        Screen.type("et_dialog_modifpwdlayout_input_newpwd", "654321");
        Screen.type("et_dialog_resetpwdlayout_input_newpwdagin", "654322");
        // The confirm field differs by one digit, so the mismatch toast must show before the
        // matching retry succeeds.
        assertTrue(toastAfter("btn_dialog_modifpwdlayout_update", "两次输入的新密码不一致"));
        Screen.type("et_dialog_resetpwdlayout_input_newpwdagin", "654321");
        assertTrue(toastAfter("btn_dialog_modifpwdlayout_update", "密码修改成功"));
        // The stub server now stores the new password for uc1.
        assertEquals("654321", server.account("uc1").password);
        Screen.tap("iv_dialog_usercenterlayout_close");
        Screen.settle(500);

        menu("ll_float_menu_gift_package");
        assertEquals("新手礼包", text("tv_item_gift_package_name"));
        assertTrue(toastAfter("btn_item_gift_package_get", "礼包码已复制"));
        // The gift code is built from the slug, like the bind-phone one.
        assertEquals("GIFT1-" + slug, text("tv_item_gift_package_code"));
    }

    /** The user centre's page on screen holds this view. */
    private static boolean onPage(String idName) {
        // Walks up from the view to the ViewPager's direct child, the page holding it; a view not
        // found, or not inside a ViewPager, gives false.
        View page = Screen.find(idName);
        while (page != null && !(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        ViewPager pager = page == null ? null : (ViewPager) page.getParent();
        // The page is showing only if its index in the adapter's page list equals the pager's
        // current item.
        return pager != null && ((CommonViewPagerAdapter) pager.getAdapter()).getDatas().indexOf(page) == pager.getCurrentItem();
    }
}

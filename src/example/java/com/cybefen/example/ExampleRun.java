package com.cybefen.example;

import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The example game, run under Robolectric against the stand-in server: a player's first session,
 * printing what the screen shows after each step and each callback the game is told.
 * Start it with: mvn -B test -Dtest=ExampleRun (add -Dclustersdk.tencent=true for the YSDK build)
 */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

    private static void step(String what) {
        Screen.settle(1500);
        System.out.println("\n== " + what + "\n" + Screen.show());
    }

    @Test
    public void play() {
        StubServerRunner.server().addAccount("demo", "123456", "13800138000").authenticated = true;
        Screen.launch(ExampleActivity.class);
        step("start: the consent dialog");
        Screen.tap("tv_agree");
        step("agreed: the permission explanation");
        Screen.press("暂不授权");
        Screen.told("InitSuccess", 15000);

        Screen.press("login");
        step("login pressed: the login dialog");
        // a game whose package names the YSDK build signs in through YSDK (QQ / WeChat)
        boolean ysdk = RuntimeEnvironment.getApplication().getPackageName().contains("tencent");
        if (ysdk) {
            Screen.tap("btn_yyb_login_qq");
        } else {
            Screen.passwordLogin("demo", "123456");
        }
        Screen.told("loginSuccess", 15000);
        step("logged in");

        Screen.press("upload role");
        Screen.press("level up");
        Screen.press("pay");
        if (!ysdk) {
            Screen.waitFor("tv_dialog_pay_obtain_ali", 15000);
            step("pay pressed: the pay dialog");
            Screen.installApp("alipays://platformapi/startApp");
            Screen.tap("tv_dialog_pay_obtain_ali");
        }
        Screen.told("payFail", 15000);
        step("the payment answered unpaid");

        Screen.press("logout");
        Screen.told("logoutCallback", 15000);
        step("logged out");
        Screen.press("protocol");
        step("protocol pressed: the agreement page");
        Screen.tap("iv_close");
        Screen.press("delete account");
        step("delete account pressed");
        System.out.println("\n== the game was told: " + ExampleActivity.TOLD);
    }
}

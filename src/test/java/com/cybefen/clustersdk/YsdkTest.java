/*
 * Runs the example game under a tencent package name, logs in with the YYB QQ button and presses
 * pay three times. Login must reach v1/login/yyb and never the password endpoint v1/user/login.
 * The first pay queries v1/balance/yyb and ends in the cancel failure. The openid from that query
 * names the account whose balance the test then raises to 60 and to 100, and each time the
 * balance-pay option must be offered.
 */
package com.cybefen.clustersdk;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The YSDK path, taken when the game's package name contains "tencent": the example game is built
 * as com.tencent.clustersdk.example (see StubServerRunner).
 */
@RunWith(YsdkTest.TencentGameRunner.class)
@Config(application = ExampleApplication.class)
public class YsdkTest {

    /**
     * Sets clustersdk.tencent in the constructor, so the property is in place before the test
     * method runs; nothing here clears it afterwards.
     */
    public static class TencentGameRunner extends StubServerRunner {
        public TencentGameRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
            System.setProperty("clustersdk.tencent", "true");
        }
    }

    @Test
    public void ysdkLoginThenUnpaidRecharge() {
        // The game's package name must be the tencent one for this test's later checks to hold.
        assertEquals("com.tencent.clustersdk.example", RuntimeEnvironment.getApplication().getPackageName());
        Screen.startGame();

        Screen.press("login");
        Screen.tap("btn_yyb_login_qq");
        assertTrue(Screen.told("loginSuccess", 15000));
        // The YYB login endpoint was called, while the password login endpoint below stayed
        // untouched.
        assertFalse(StubServerRunner.server().received("v1/login/yyb").isEmpty());
        assertTrue(StubServerRunner.server().received("v1/user/login").isEmpty());

        Screen.press("pay");
        // With no balance set, the first pay ends in payFail with this exact text, after the
        // balance query has been made.
        assertTrue(Screen.told("payFail 用户取消支付", 15000));
        assertFalse(StubServerRunner.server().received("v1/balance/yyb").isEmpty());

        // a balance that covers the 6.00 yuan at rate 10 is offered first
        StubServerRunner.server().account("yyb_" + StubServerRunner.server().received("v1/balance/yyb").get(0).params.get("openid")).balance = 60;
        Screen.settle(1000); // past the pay button's double-click guard
        Screen.press("pay");
        // Waits for the option's text on screen instead of sleeping a fixed time.
        assertTrue(Screen.waitFor(() -> Screen.show().contains("余额支付"), 15000));
        // Closes the dialog so that the next press of pay starts over.
        Screen.press("取消");
        // and so is a balance above the price
        StubServerRunner.server().account("yyb_" + StubServerRunner.server().received("v1/balance/yyb").get(0).params.get("openid")).balance = 100;
        Screen.settle(1000);
        // The one-second settle above is needed again before this press.
        Screen.press("pay");
        assertTrue(Screen.waitFor(() -> Screen.show().contains("余额支付"), 15000));
        Screen.press("取消");
    }
}

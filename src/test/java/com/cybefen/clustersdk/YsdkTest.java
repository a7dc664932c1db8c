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

    public static class TencentGameRunner extends StubServerRunner {
        public TencentGameRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
            System.setProperty("clustersdk.tencent", "true");
        }
    }

    @Test
    public void ysdkLoginThenUnpaidRecharge() {
        assertEquals("com.tencent.clustersdk.example", RuntimeEnvironment.getApplication().getPackageName());
        Screen.startGame();

        Screen.press("login");
        Screen.tap("btn_yyb_login_qq");
        assertTrue(Screen.told("loginSuccess", 15000));
        assertFalse(StubServerRunner.server().received("v1/login/yyb").isEmpty());
        assertTrue(StubServerRunner.server().received("v1/user/login").isEmpty());

        Screen.press("pay");
        assertTrue(Screen.told("payFail 用户取消支付", 15000));
        assertFalse(StubServerRunner.server().received("v1/balance/yyb").isEmpty());
    }
}

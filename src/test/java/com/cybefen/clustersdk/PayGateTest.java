package com.cybefen.clustersdk;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static com.cybefen.clustersdk.PayTest.loggedIn;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What stands before the pay dialog: the order and the real-name gate of its type. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class PayGateTest {

    /** The pay button, pressed after the double-click guard's second. */
    private static void pay() {
        Screen.settle(1000);
        Screen.press("pay");
    }

    @Test
    public void orderAndRealNameGate() {
        StubServer server = loggedIn("gated");

        // an order the server refuses: the game is told
        ClusterSdk.pay(Screen.activity(ExampleActivity.class), "6元", "s1", "hero", "r1", "gems", "gems",
                "o1", "https://game.example/pay-notify", "cp-1", 0);
        assertTrue(Screen.told("payFail 订单参数错误", 15000));

        // "auth": real name first; closed, the pay goes on
        server.orderType = "auth";
        pay();
        assertTrue(Screen.waitFor("et_dialog_certify_input_real_name", 15000));
        assertNull(Screen.find("tv_dialog_pay_obtain_ali"));
        Screen.tap("iv_dialog_close");
        assertTrue(Screen.told("identifyCancel", 5000));
        assertTrue(Screen.waitFor("tv_dialog_pay_obtain_ali", 5000));
        Screen.tap("iv_dialog_payobtain_layout_close");

        // "auth" certified: the pay goes on
        pay();
        Screen.type("et_dialog_certify_input_real_name", "张三");
        Screen.type("et_dialog_certify_input_id_num", "11010519491231002X");
        Screen.tap("btn_dialog_certify_confirm");
        assertTrue(Screen.told("identifySuc", 15000));
        assertTrue(Screen.waitFor("tv_dialog_pay_obtain_ali", 5000));
        Screen.tap("iv_dialog_payobtain_layout_close");

        // "pay_limit": the minority notice ends the pay
        server.orderType = "pay_limit";
        pay();
        Screen.tap("btn_minority_confirm");
        assertTrue(Screen.told("payFail 根据国家规定，未成年人游戏付费受到限制", 5000));
        Screen.settle(1000);
        assertNull(Screen.find("tv_dialog_pay_obtain_ali"));
    }
}

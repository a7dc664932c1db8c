/*
 * Logs in, then pays through the example's pay button, the pay dialog and the pay library,
 * covering a cancelled payment, a successful one and a recreated activity. loggedIn and text are
 * public so other tests in this package can reuse them.
 */
package com.cybefen.clustersdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 13, pay: the example's "pay" button through the order, the pay dialog and Alipay. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class PayTest {

    /** Consent, then a password login of an account with real name. */
    public static StubServer loggedIn(String account) {
        StubServer server = StubServerRunner.server();
        // The password here must match the one passed to passwordLogin below.
        server.addAccount(account, "123456", null).authenticated = true;
        Screen.startGame();
        Screen.press("login");
        Screen.passwordLogin(account, "123456");
        assertTrue(Screen.told("loginSuccess", 15000));
        return server;
    }

    public static String text(String idName) {
        return ((TextView) Screen.find(idName)).getText().toString();
    }

    @Test
    public void payWithAlipay() {
        loggedIn("payer");
        // Registers the pay app's URL scheme as handled, so the pay option finds the app
        // installed.
        Screen.installApp("alipays://platformapi/startApp");

        Screen.press("pay");
        Screen.press("pay"); // a double click: ClusterSdk.pay lets one through
        assertTrue(Screen.waitFor("tv_dialog_pay_obtain_ali", 15000));
        // Two quick presses still give exactly one create-order request.
        assertEquals(1, StubServerRunner.server().received(HttpConstants.CREATE_ORDER).size());
        assertEquals("【s1】hero", text("tv_dialog_payobtain_layout_server_and_role"));
        // Shown in whole units, while the order request below carries 600, a hundred times larger.
        assertEquals("6", text("tv_dialog_payobtain_layout_paymoney"));
        Screen.tap("tv_dialog_pay_obtain_ali");
        // The pay library reports not paid until setPaid(true), and the game hears that as a
        // cancel.
        assertTrue(Screen.told("payFail 取消支付", 15000));
        // the dialog closes itself after the Alipay answer
        assertTrue(Screen.waitFor(() -> Screen.find("tv_dialog_pay_obtain_ali") == null, 5000));

        PayTask.setPaid(true);
        Screen.press("pay");
        Screen.tap("tv_dialog_pay_obtain_ali");
        assertTrue(Screen.told("paySuccess 1 success", 15000));
        // Index 1 is the second order; the first is the cancelled one, since the double press made
        // only one.
        StubServer.Received order = StubServerRunner.server().received(HttpConstants.CREATE_ORDER).get(1);
        assertEquals("600", order.params.get("fs_value"));
        assertEquals("r1", order.params.get("role_id"));
        assertTrue(Screen.waitFor(() -> Screen.find("tv_dialog_pay_obtain_ali") == null, 5000));

        // the game's activity is made again (a rotation): the next order's loading dialog is shown on the new one
        ExampleActivity old = Screen.activity(ExampleActivity.class);
        // The new activity is launched before the old one finishes, as on a rotation, so the SDK
        // must use the newer one.
        ExampleActivity now = Screen.launch(ExampleActivity.class);
        old.finish();
        Screen.settle(1000);
        Screen.press("pay");
        assertTrue(Screen.waitFor("tv_dialog_pay_obtain_ali", 15000));
        Dialog loading = null;
        // Keeps the last ProgressDialog in shown order, which is the loading dialog of the latest
        // order.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            loading = dialog instanceof ProgressDialog ? dialog : loading;
        }
        // The dialog's context wraps an activity, and its base must be the new activity, not the
        // finished one.
        assertSame(now, ((ContextWrapper) loading.getContext()).getBaseContext());
    }
}

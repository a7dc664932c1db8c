/*
 * Checks the payment dialog's price, voucher handling and pay-way routes against the stub server.
 * Class setup seeds the server with a pay way and two vouchers, the first pre-checked, before the
 * SDK starts. The test logs in, presses pay, and moves from the voucher picker through each pay
 * way. It switches routes by registering app schemes with Screen.installApp and reads the
 * parameters the server received for each request. It ends by calling ClusterSdk.pay with an
 * amount of 0.
 */
package com.dordadex.ui.pay;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cybefen.clustersdk.PayTest.loggedIn;
import static com.cybefen.clustersdk.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** PayObtainDialog: the voucher price, WeChat and its QR fallback, the Alipay QR and pay-now routes. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class PayObtainDialogTest {

    /**
     * Builds one voucher in the map shape the stub server returns. id is the user voucher id and
     * check marks it pre-selected. rule.reduction is taken off the price, and coupon holds the
     * display name and coupon id.
     */
    private static Map<String, Object> voucher(int id, boolean check, float reduction, String name, int couponId) {
        Map<String, Object> v = new HashMap<>(), rule = new HashMap<>(), coupon = new HashMap<>();
        rule.put("reduction", reduction);
        coupon.put("name", name);
        coupon.put("id", couponId);
        v.put("id", id);
        v.put("check", check);
        v.put("rule", rule);
        v.put("coupon", coupon);
        return v;
    }

    @BeforeClass
    public static void serverChoices() {
        // read by ClusterSdk.init, before the test starts
        StubServerRunner.server().payWay = "right_now_al_pay";
        // Voucher 11 is pre-checked at 1.5 off; voucher 12 takes 2 off and is picked later in the
        // test.
        StubServerRunner.server().vouchers.add(voucher(11, true, 1.5f, "满6减1.5", 101));
        StubServerRunner.server().vouchers.add(voucher(12, false, 2f, "立减2元", 102));
    }

    /**
     * Parameters of the most recent request the stub server received for url; with none received,
     * get throws IndexOutOfBoundsException.
     */
    private static Map<String, String> last(String url) {
        List<StubServer.Received> all = StubServerRunner.server().received(url);
        return all.get(all.size() - 1).params;
    }

    @Test
    public void payWays() {
        loggedIn("buyer");
        Screen.press("pay");
        // the pre-checked voucher is taken off the price
        assertTrue(Screen.waitFor("tv_dialog_pay_obtain_ali", 15000));
        // With voucher 11 applied: 6 - 1.5 = 4.5.
        assertEquals("4.5", text("tv_dialog_payobtain_layout_paymoney"));
        assertEquals("6", text("tv_original_price"));
        assertEquals("满6减1.5", text("tv_voucher_name"));
        assertEquals("-￥1.5", text("tv_voucher_status"));

        // another voucher picked
        Screen.tap("tv_voucher_status");
        // Waits until both voucher rows are laid out; tvReducePrice follows the clicked row, from
        // 1.5 to 2.
        assertTrue(Screen.waitFor(() -> ((ListView) Screen.find("lv_voucher")).getChildCount() == 2, 5000));
        assertEquals("1.5", text("tvReducePrice"));
        ((ListView) Screen.find("lv_voucher")).getChildAt(1).performClick();
        assertEquals("2", text("tvReducePrice"));
        Screen.tap("tv_confirm");
        // Confirm applies voucher 12: 6 - 2 = 4.
        assertTrue(Screen.waitFor(() -> "4".equals(text("tv_dialog_payobtain_layout_paymoney")), 5000));
        assertEquals("-￥2", text("tv_voucher_status"));

        // no WeChat app: its QR code, for the picked voucher
        Screen.tap("tv_dialog_pay_obtain_wx");
        // The toast must already be showing right after the tap, before the QR code loads.
        assertEquals("未安装微信，即将跳转至扫码支付", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.waitFor("iv_dialog_pay_qr_code", 15000));
        assertNotNull(((ImageView) Screen.find("iv_dialog_pay_qr_code")).getDrawable());
        // The QR request carries the picked voucher, 12, and its coupon id, 102, not the
        // pre-checked 11.
        assertEquals("12", last(HttpConstants.SCAN_WXPAY).get("user_coupon_id"));
        assertEquals("102", last(HttpConstants.SCAN_WXPAY).get("coupon_id"));
        Screen.tap("iv_dialog_pay_qr_code_close");

        // no Alipay app: its QR code
        Screen.tap("tv_dialog_pay_obtain_ali");
        assertTrue(Screen.waitFor("iv_dialog_pay_qr_code", 15000));
        // Exactly one Alipay scan request so far.
        assertEquals(1, StubServerRunner.server().received(HttpConstants.SCAN_ALIPAY).size());
        Screen.tap("iv_dialog_pay_qr_code_close");

        // pay-now: PaynowManager pays and reports, the dialog stays
        Screen.installApp("alipays://platformapi/startApp");
        Screen.tap("tv_dialog_pay_obtain_ali");
        assertTrue(Screen.told("payFail 取消支付", 15000));
        assertEquals("12", last(HttpConstants.ORDER_ALIPAY).get("user_coupon_id"));
        // Waits two seconds to show that the dialog stays open after the failed pay-now.
        Screen.settle(2000);
        assertNotNull(Screen.find("tv_dialog_pay_obtain_ali"));

        // WeChat app: its pay link is opened and the dialog closes
        Screen.installApp("weixin://wap/pay?test");
        Screen.tap("tv_dialog_pay_obtain_wx");
        assertTrue(Screen.waitFor(() -> Screen.find("tv_dialog_pay_obtain_wx") == null, 15000));
        // The last intent sent out of the app is the WeChat pay link.
        Intent wx = Screen.outside.get(Screen.outside.size() - 1);
        assertTrue(wx.getDataString(), wx.getDataString().startsWith("weixin://wap/pay?"));

        // an amount of 0 is refused by the dialog
        ClusterSdk.pay(Screen.activity(ExampleActivity.class), "0", "s1", "hero", "r1", "gems", "gems",
                "o2", "https://game.example/pay-notify", "cp-0", 0);
        // An amount of 0 is refused with a toast naming the amount, and the pay dialog does not
        // stay on screen.
        assertTrue(Screen.waitFor(() -> "金额（0）小于等于0".equals(ShadowToast.getTextOfLatestToast()), 15000));
        Screen.settle(500);
        assertNull(Screen.find("tv_dialog_pay_obtain_ali"));
    }
}

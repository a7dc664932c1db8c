/*
 * Checks the purchase report for the toutiao channel. After a 1980 fen order is placed, each 15 s
 * advance of the main looper brings one more order status query. The order is marked paid after
 * the second query, so the third sees it paid and the polling stops. Sixty more seconds add no
 * query, and GDT's log holds a PURCHASE entry with value 1980.
 */
package com.dordadex.task;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.channel.utils.ChannelReportTest;
import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.Screen;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.cybefen.clustersdk.PayTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ad channel's purchase report: the order status is asked every 15 s until the order is paid,
 * then the networks (GDT checked here) are told the amount in fen.
 */
@RunWith(StubServerRunner.class)
@Config(application = ChannelReportTest.Game.class)
public class ReportPurchaseEventTimerTest {

    /**
     * True only when the count is exactly times within 10 s, so an extra query fails it too.
     */
    private static boolean asked(final int times) {
        return Screen.waitFor(() -> StubServerRunner.server().received(HttpConstants.ORDER_STATUS_URL).size() == times, 10000);
    }

    @Test
    public void reportsUntilPaid() {
        StubServer server = loggedIn("reporter");
        // Set before pay, so the status query carries channel toutiao, as checked below.
        ChannelHelper.getInstance().channelStr = "toutiao";
        // 19.80 yuan: 1980 fen, not a fen less
        ClusterSdk.pay(Screen.activity(ExampleActivity.class), "1980", "s1", "hero", "r1", "198 gems", "a chest of gems",
                "order-1980", "https://game.example/pay-notify", "cp-extra", android.R.drawable.sym_def_app_icon);
        // The pay dialog is up, so the order exists and polling has begun.
        assertTrue(Screen.waitFor("tv_dialog_pay_obtain_ali", 15000));
        assertTrue(asked(1));
        StubServer.Received first = server.received(HttpConstants.ORDER_STATUS_URL).get(0);
        assertEquals("toutiao", first.params.get("channel"));

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(asked(2));
        // Marked between the second and third query, so the third answer is the paid one.
        server.markPaid(first.params.get("order_num"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(asked(3));
        Screen.settle(1000); // the paid answer stops the timer
        // Sixty seconds would allow four more polls at 15 s each; the count must stay at 3.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Screen.settle(1000);
        assertEquals(3, server.received(HttpConstants.ORDER_STATUS_URL).size());
        // The value is the fen string passed to pay, with nothing lost in conversion.
        assertTrue(ShadowLog.getLogsForTag("GDTStandIn").stream().anyMatch(l -> l.msg.contains("PURCHASE") && l.msg.contains("\"value\":\"1980\"")));
    }
}

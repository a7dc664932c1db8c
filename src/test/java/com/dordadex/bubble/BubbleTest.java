package com.dordadex.bubble;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.view.floatview.FloatBallTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 22: pushes on the bubble socket become dialogs and bubbles; clicks, pay and login are reported back on it. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class BubbleTest {
    private final StubServer server = StubServerRunner.server();

    @Test
    public void pushesAndReports() {
        String base = server.baseUrl();
        server.addAccount("demo", "123456", "13800138000").authenticated = true;
        Screen.startGame();
        Screen.press("login");
        Screen.passwordLogin("demo", "123456");
        assertTrue(Screen.told("loginSuccess", 15000));
        assertTrue(Screen.waitFor(() -> server.pushClients() == 1, 15000));

        // push@messages: an announcement dialog; its details report the click and open the page
        server.push("{\"router\":\"push@messages\",\"payload\":{\"data\":[{\"log_id\":7,\"push_title\":\"活动通知\","
                + "\"push_content\":\"双倍经验\",\"url\":\"" + base + "h5/msg\"}]}}");
        assertTrue(Screen.waitFor(() -> Screen.show().contains("活动通知 | 双倍经验"), 15000));
        Screen.tap("tv_refuse2");
        assertTrue(loaded().startsWith(base + "h5/msg"));
        assertTrue(sent("{\"router\":\"clickMessage\",\"payload\":{\"log_id\":7}}"));
        Screen.tap("tv_page_close");

        // push@strategys: a bubble by the ball; a tap reports it and opens its page with the platform token
        server.push("{\"router\":\"push@strategys\",\"payload\":{\"data\":[{\"content\":\"限时礼包\","
                + "\"jump_url\":\"" + base + "h5/gift\",\"log_slug\":\"s-1\",\"type\":2}]}}");
        assertTrue(Screen.waitFor(() -> "限时礼包".equals(((TextView) Screen.find("bubbleView")).getText().toString()), 15000));
        Screen.tap("bubbleView");
        String url = loaded();
        assertTrue(url, url.startsWith(base + "h5/gift") && url.contains("systoken=pt"));
        assertTrue(sent("{\"router\":\"clickStrategy\",\"payload\":{\"strategy_slug\":\"s-1\",\"type\":2}}"));
        Screen.tap("tv_page_close");

        // an object in payload.data: the user's bubble, opening its page in the user centre wrapper
        server.push("{\"router\":\"push@user\",\"payload\":{\"data\":{\"content\":\"专属福利\",\"jump_url\":\"" + base + "h5/user\"}}}");
        assertTrue(Screen.waitFor(() -> "专属福利".equals(((TextView) Screen.find("bubbleView")).getText().toString()), 15000));
        Screen.tap("bubbleView");
        assertTrue(loaded().contains("target=" + Uri.encode(base + "h5/user")));
        assertTrue("the token stays out of the log", ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("systoken=")));
        Screen.tap("tv_page_close");

        // a paid order is reported on the socket
        PayTask.setPaid(true);
        Screen.installApp("alipays://platformapi/startApp");
        Screen.press("pay");
        Screen.tap("tv_dialog_pay_obtain_ali");
        assertTrue(Screen.told("paySuccess", 15000));
        assertTrue(sent("{\"router\": \"message@first_pay\",\"payload\": {}}"));

        // two minutes after login, the registration message
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertTrue(sent("{\"router\": \"message@platform_register\",\"payload\": {}}"));

        // the push server out of reach after a new login: a failed connect is retried later, not at once
        Screen.press("logout");
        assertTrue(Screen.told("logoutCallback", 10000));
        BubbleWebSocket.SOCKET_URL = "ws://127.0.0.1:1/ws";
        FloatBallTest.signIn("demo");
        assertTrue(Screen.waitFor(() -> BubbleWebSocket.getInstance().webSocketClient != null, 15000));
        WebSocketClient client = BubbleWebSocket.getInstance().webSocketClient;
        Screen.settle(1000);
        assertSame(client, BubbleWebSocket.getInstance().webSocketClient);
    }

    private boolean sent(String frame) {
        return Screen.waitFor(() -> server.pushReceived().contains(frame), 15000);
    }

    /** The URL the shown page dialog loaded. */
    private static String loaded() {
        assertTrue(Screen.waitFor("wv_page", 10000));
        return Shadows.shadowOf((WebView) Screen.find("wv_page")).getLastLoadedUrl();
    }
}

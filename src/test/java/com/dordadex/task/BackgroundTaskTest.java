package com.dordadex.task;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 24: the update check that login waits for, then the tasks that run while logged in and stop on logout. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class BackgroundTaskTest {
    private final StubServer server = StubServerRunner.server();

    @Test
    public void tasksRunWhileLoggedIn() {
        server.addAccount("demo", "123456", "13800138000").authenticated = true;
        Map<String, Object> levelUp = new HashMap<>();
        levelUp.put("url", server.baseUrl() + "h5/level");
        levelUp.put("load_type", 1);
        server.levelUp = levelUp;
        Screen.launch(ExampleActivity.class);
        // login pressed before consent waits for the update check, which runs once consent is given
        Screen.press("login");
        Screen.tap("tv_agree");
        Screen.press("暂不授权");
        Screen.passwordLogin("demo", "123456");
        assertTrue(Screen.told("loginSuccess", 15000));
        String told = ExampleActivity.TOLD.get(ExampleActivity.TOLD.size() - 1);

        // dynamic content: the ball's red dot; level-up: the roll on the ball
        assertTrue(Screen.waitFor("float_ball_red_dot", 15000));
        assertTrue(Screen.waitFor("up_roll_view", 15000));
        // play-time report with the platform token and the user's token
        assertTrue(Screen.waitFor(() -> server.received("v1/report/play-event").size() == 1, 30000));
        StubServer.Received play = server.received("v1/report/play-event").get(0);
        assertEquals("1001", play.params.get("ml_game_id"));
        assertTrue(play.auth, play.auth.startsWith("Bearer pt"));
        assertTrue(told.endsWith(play.params.get("systoken")));

        // an order is asked after for the ad channel every 15 s until it is paid
        ChannelHelper.getInstance().channelStr = "toutiao";
        Screen.press("pay");
        assertTrue(Screen.waitFor(() -> server.received("v1/order/status").size() == 1, 15000));
        StubServer.Received status = server.received("v1/order/status").get(0);
        assertEquals("toutiao", status.params.get("channel"));
        server.markPaid(status.params.get("order_num"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(Screen.waitFor(() -> server.received("v1/order/status").size() == 2, 15000));
        Screen.settle(1000);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Screen.settle(1000);
        assertEquals(2, server.received("v1/order/status").size());

        // five minutes on, dynamic content asked again: nothing to show takes the red dot away
        server.dynamicContentShow = false;
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(Screen.waitFor(() -> Screen.find("float_ball_red_dot") == null, 15000));

        // every level-up poll carried the platform token, so the player is still logged in
        for (StubServer.Received poll : server.received("v1/platform/level-up")) {
            assertTrue(poll.auth, poll.auth != null && poll.auth.startsWith("Bearer pt"));
        }
        assertFalse(Screen.told("logoutCallback", 0));

        // logout stops the tasks
        Screen.press("logout");
        assertTrue(Screen.told("logoutCallback", 15000));
        Screen.settle(1000);
        String[] paths = {"v1/dynamic-content/show", "v1/report/play-event", "v1/platform/level-up"};
        int[] before = new int[paths.length];
        for (int i = 0; i < paths.length; i++) {
            before[i] = server.received(paths[i]).size();
        }
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        Screen.settle(2000);
        for (int i = 0; i < paths.length; i++) {
            assertEquals(paths[i], before[i], server.received(paths[i]).size());
        }
    }
}

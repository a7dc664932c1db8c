package com.cybefen.clustersdk;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.view.floatview.FloatPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 12 (logout, switch account) and 14 (role and level-up upload), as the example game drives them. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class RoleUploadLogoutTest {
    private final StubServer server = StubServerRunner.server();

    @Test
    public void uploadsThenLogoutThenSwitchAccount() {
        server.addAccount("demo", "123456", "13800138000").authenticated = true;
        Screen.startGame();
        String token = login();

        Screen.press("upload role");
        StubServer.Received role = request("v1/role/upload", 0);
        assertEquals("hero", role.params.get("role_name"));
        assertEquals("s1", role.params.get("server"));
        assertEquals(token, role.auth);
        Screen.press("level up");
        StubServer.Received level = request("v1/role/level-up", 0);
        assertEquals("hero", level.params.get("role_name"));
        assertEquals("s1", level.params.get("server"));
        assertEquals("12", level.params.get("level"));

        // the bubble socket is open while logged in; logout tells the game and closes it
        assertTrue(waitUntil(() -> server.pushClients() == 1));
        Screen.press("logout");
        assertTrue(Screen.told("logoutCallback true", 15000));
        assertEquals(token, request("v1/user/logout", 0).auth);
        assertTrue(waitUntil(() -> server.pushClients() == 0));

        // logged in again, "switch account" in the floating ball's menu logs out too
        token = login();
        assertTrue(waitUntil(() -> server.pushClients() == 1));
        assertTrue(Screen.waitFor("float_ball_iv", 10000));
        // the ball's own tap test needs a touch slop, which is 0 under Robolectric: open its menu as the tap does
        FloatPopup.getInstance().showMenu();
        Screen.tap("tv_float_menu_switch_account");
        assertTrue(waitUntil(() -> ExampleActivity.TOLD.lastIndexOf("logoutCallback true")
                > ExampleActivity.TOLD.indexOf("logoutCallback true")));
        assertEquals(token, request("v1/user/logout", 1).auth);
    }

    /** Logs demo in through the login dialog; returns the token the game was given. */
    private static String login() {
        int before = ExampleActivity.TOLD.size();
        Screen.press("login");
        Screen.passwordLogin("demo", "123456");
        assertTrue(waitUntil(() -> ExampleActivity.TOLD.get(ExampleActivity.TOLD.size() - 1).startsWith("loginSuccess")
                && ExampleActivity.TOLD.size() > before));
        String told = ExampleActivity.TOLD.get(ExampleActivity.TOLD.size() - 1);
        return told.substring(told.indexOf("Bearer"));
    }

    private StubServer.Received request(String path, int index) {
        assertTrue(path, waitUntil(() -> server.received(path).size() > index));
        List<StubServer.Received> all = server.received(path);
        return all.get(index);
    }

    private static boolean waitUntil(Callable<Boolean> condition) {
        return Screen.waitFor(condition, 15000);
    }
}

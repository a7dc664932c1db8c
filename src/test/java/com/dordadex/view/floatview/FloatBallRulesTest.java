/*
 * Checks the float ball's touch and placement rules in a single logged-in session, with each step
 * leaving the ball and menu where the next one expects them. Flags and an 80×60 level-up entry are
 * put on the stub server before login; the expected positions are then computed from the display
 * metrics and FloatPopup.SIZE_DP and compared with the ball window's LayoutParams. Touches go
 * through FloatBallTest.touch, so they arrive as DOWN, MOVE…, UP in the window's own frame.
 */
package com.dordadex.view.floatview;

import android.Manifest;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.dordadex.view.floatview.FloatBallTest.ball;
import static com.dordadex.view.floatview.FloatBallTest.login;
import static com.dordadex.view.floatview.FloatBallTest.tapAt;
import static com.dordadex.view.floatview.FloatBallTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 18's rules: tap vs drag, the snap sides, half-hide, the guide, red dots, level-up and dynamic content. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class FloatBallRulesTest {
    private final StubServer server = StubServerRunner.server();

    /**
     * Side is FloatPopup's showLeft field; the test passes LEFT, RIGHT, or 3 for a drop at the
     * top.
     */
    private static void assertAt(int x, int y, int side) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball().getLayoutParams();
        assertEquals("x", x, p.x);
        assertEquals("y", y, p.y);
        assertEquals("side", side, FloatPopup.getInstance().showLeft);
    }

    /** A finger from the ball's middle through these screen points. */
    private static void drag(float... xy) {
        // Prepends a landing point 30 px into the window from its top-left, so drag(a, b, a, b)
        // gives DOWN there, MOVE to (a, b) and UP at (a, b).
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball().getLayoutParams();
        float[] all = new float[xy.length + 2];
        all[0] = p.x + 30;
        all[1] = p.y + 30;
        System.arraycopy(xy, 0, all, 2, xy.length);
        touch(all);
    }

    /** The menu's left edge on screen. */
    private static int menuX() {
        assertTrue(Screen.waitFor("tv_float_menu_nickname", 3000));
        // The menu's x is read from its root window's LayoutParams, not from the view itself.
        return ((WindowManager.LayoutParams) Screen.find("tv_float_menu_nickname").getRootView().getLayoutParams()).x;
    }

    private static String pageUrl() {
        // Reads the page's URL, then closes it so the following touches reach the ball and not the
        // page.
        assertTrue(Screen.waitFor("wv_page", 10000));
        String url = Shadows.shadowOf((WebView) Screen.find("wv_page")).getLastLoadedUrl();
        Screen.tap("tv_page_close");
        return url;
    }

    @Test
    public void ballRules() {
        server.isH5Helper = 1;  // dynamic content opens pages only with the H5 helper
        server.isList = true;   // and then a tap opens the menu, not the H5 helper
        Map<String, Object> levelUp = new HashMap<>();
        levelUp.put("url", server.baseUrl() + "h5/level-up");
        levelUp.put("load_type", 1);
        levelUp.put("display_type", 2);
        levelUp.put("width", "80");
        levelUp.put("height", "60");
        server.levelUp = levelUp;
        login("rules1");
        View content = FloatPopup.getInstance().getContentView();
        DisplayMetrics dm = content.getResources().getDisplayMetrics();
        // Sizes in pixels: the ball is SIZE_DP·density wide and the menu gap is 10 dp; y0 is the
        // ball's starting y.
        int w = dm.widthPixels, h = dm.heightPixels, size = (int) (FloatPopup.SIZE_DP * dm.density);
        int gap = (int) (10 * dm.density), y0 = ((WindowManager.LayoutParams) ball().getLayoutParams()).y;

        assertTrue("red dot for new dynamic content", Screen.waitFor("float_ball_red_dot", 10000));
        assertTrue("level-up ticker", Screen.waitFor("up_roll_view", 10000));
        // After 2 s idle the ball's content slides half off the left edge (x = −size/2, within 1
        // px) and fades to alpha 0.6.
        Screen.settle(2000);
        assertEquals("half-hidden on the left", -size / 2f, content.getX(), 1);
        assertEquals(0.6f, content.getAlpha(), 0.01f);

        tapAt(0, 30); // inside the window, off the ball: the level-up ticker
        String url = pageUrl();
        assertTrue(url, url.startsWith("https://h5.sdkhost.example/#/usercenter?system="));
        assertTrue(url, url.endsWith("&target=" + Uri.encode(server.baseUrl() + "h5/level-up")));

        // With the window at x 0 and y y0, the finger lands at (30, y0+30) and moves only 4 px and
        // 3 px, so it counts as a tap.
        drag(34, y0 + 33, 34, y0 + 33);
        assertEquals("moves within the slop are a tap: the menu beside the ball", size + gap, menuX());
        assertEquals("shown whole", 0f, content.getX(), 0.5f);
        Screen.settle(2000);
        assertEquals("no half-hide while the menu is open", 1f, content.getAlpha(), 0.01f);
        ((android.view.ViewGroup) Screen.find("ll_dynamic_content")).getChildAt(0).performClick();
        assertTrue(pageUrl().endsWith(Uri.encode(server.baseUrl() + "h5/dynamic")));
        assertTrue(server.received("v1/dynamic-content/click/1").size() == 1);
        assertNull("all read: no red dot", Screen.find("float_ball_red_dot"));
        assertNull("the menu closed", Screen.find("tv_float_menu_nickname"));

        // A drop at the right edge snaps the ball right at x = w − size, with its y centred on the
        // finger (h/2 − size/2); the guide on the first drag must be dismissed.
        drag(w / 2f, h / 2f, w - 10, h / 2f); // a drag: right
        assertTrue("guide on the first drag", Screen.waitFor("btn_levitated_guide_ok", 3000));
        Screen.tap("btn_levitated_guide_ok");
        assertAt(w - size, h / 2 - size / 2, FloatPopup.RIGHT);
        Screen.settle(2000);
        assertEquals("half-hidden on the right", size / 2f, content.getX(), 1);

        tapAt(30, 30);
        View menu = Screen.find("tv_float_menu_nickname").getRootView();
        // On the right side the menu opens to the ball's left: w − size − gap − its own width.
        assertEquals("the menu left of the ball", w - size - gap - menu.getWidth(), menuX());
        // A drop near the top docks at y 0 with x = w/2 − 65 dp/2, and the drag also closes the
        // open menu.
        drag(w / 2f, h / 4f - 10, w / 2f, h / 4f - 10); // top
        assertNull("a drag closes the menu", Screen.find("tv_float_menu_nickname"));
        assertFalse("the guide only once", Screen.waitFor("btn_levitated_guide_ok", 500));
        assertAt(w / 2 - (int) (65 * dm.density) / 2, 0, 3);
        // 10 px inside the left third still snaps left at x 0.
        drag(w / 3f - 10, h / 2f, w / 3f - 10, h / 2f); // left third
        assertAt(0, h / 2 - size / 2, FloatPopup.LEFT);

        assertTrue("the ticker goes after 10 s", Screen.waitFor(() -> Screen.find("up_roll_view") == null, 12000));
        // Dropped near the bottom without BODY_SENSORS, the ball stays at the last y (within 10
        // px) and a toast explains why.
        drag(w / 2f, h - 20, w / 2f, h - 20); // bottom: hides only with the sensor permission
        assertEquals("未授权权限、无法隐藏", ShadowToast.getTextOfLatestToast());
        assertEquals("the ball stays", h / 2 - size / 2, ((WindowManager.LayoutParams) ball().getLayoutParams()).y, 10);
        // Once the permission is granted, the same drop removes the ball's window, so ball() gives
        // null.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        drag(w / 2f, h - 20, w / 2f, h - 20);
        assertEquals("摇一摇唤出悬浮球", ShadowToast.getTextOfLatestToast());
        assertNull(ball());
    }
}

package com.dordadex.view.floatview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 18: the floating ball after login and its menu. Its static helpers serve the other ball tests. */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class FloatBallTest {

    /** Starts the example game, agrees and logs in with a new account. */
    public static void login(String account) {
        StubServerRunner.server().addAccount(account, "123456", null).authenticated = true;
        Screen.startGame();
        signIn(account);
    }

    /** Presses the game's login button and signs in; the ball comes up. */
    public static void signIn(String account) {
        ExampleActivity.TOLD.clear();
        Screen.press("login");
        Screen.type("et_dialog_loginlayout_input_username", account);
        Screen.type("et_dialog_loginlayout_inputpwd", "123456");
        if (!((CheckBox) Screen.find("cb_dialog_ykregiest_user_protocol")).isChecked()) {
            Screen.tap("cb_dialog_ykregiest_user_protocol");
        }
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(Screen.told("loginSuccess", 15000));
        assertTrue(Screen.waitFor(() -> ball() != null, 5000));
    }

    /** The ball's window, or null when it is not on screen. */
    public static View ball() {
        View root = FloatPopup.getInstance().getContentView().getRootView();
        return Screen.windows().contains(root) ? root : null;
    }

    /** A finger on the ball's window: down, moves, up, at screen points; the window gets them in its own frame. */
    public static void touch(float... xy) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball().getLayoutParams();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0);
            e.offsetLocation(-p.x, -p.y);
            ball().dispatchTouchEvent(e);
            e.recycle();
            Screen.settle(0);
        }
    }

    /** A tap on the ball's window at this point of it. */
    public static void tapAt(float x, float y) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball().getLayoutParams();
        touch(p.x + x, p.y + y, p.x + x, p.y + y);
    }

    /** Taps the ball, then the menu item. */
    public static void menu(String idName) {
        tapAt(30, 30);
        Screen.tap(idName);
    }

    public static String text(String idName) {
        assertTrue(Screen.waitFor(idName, 10000));
        return ((TextView) Screen.find(idName)).getText().toString();
    }

    /** Waits until the view shows this text. */
    public static boolean shows(String idName, String expected) {
        return Screen.waitFor(() -> Screen.find(idName) != null && expected.equals(text(idName)), 10000);
    }

    /** Taps the view and waits for the toast. */
    public static boolean toastAfter(String idName, String expected) {
        ShadowToast.reset();
        Screen.tap(idName);
        return Screen.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void ballMenuAfterLogin() {
        login("ball1");
        assertTrue("red dot: new dynamic content", Screen.waitFor("float_ball_red_dot", 10000));
        tapAt(30, 30);
        assertEquals("ball1", text("tv_float_menu_nickname"));
        Screen.tap("ll_float_menu_customer");
        assertTrue(Screen.waitFor("wv_web", 10000));
        WebActivity page = Screen.activity(WebActivity.class);
        assertEquals("https://h5.sdk.example/#/topic?gid=1001",
                Shadows.shadowOf((WebView) Screen.find("wv_web")).getLastLoadedUrl());
        assertNull("the ball leaves with the game page", ball());
        page.finish();
        Screen.settle(500);
        assertNotNull("the ball is back with the game page", ball());
        Screen.activity(ExampleActivity.class).recreate(); // e.g. a configuration change
        Screen.settle(500);
        tapAt(30, 30);
        View menuWindow = Screen.find("tv_float_menu_nickname").getRootView(); // a window needs a live page's token
        assertEquals(Screen.activity(ExampleActivity.class).getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) menuWindow.getLayoutParams()).token);
        tapAt(30, 30);
        menu("tv_float_menu_switch_account");
        assertTrue(Screen.told("logoutCallback", 10000));
        StubServerRunner.server().dynamicContentShow = false;
        signIn("ball1");
        assertTrue("no red dot without dynamic content", Screen.waitFor(() -> Screen.find("float_ball_red_dot") == null, 10000));
    }
}

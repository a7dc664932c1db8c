package com.cybefen.example;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.dordadex.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the example shows, read from every window on screen (activities, dialogs, pop-ups), and the
 * taps and typing a player does, for the example's run under Robolectric.
 */
public class Screen {
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Intents for other apps (browser, installer ...) that the SDK started. */
    public static final List<Intent> outside = new ArrayList<>();

    /** Starts the host's first activity, as the system does. */
    public static <T extends Activity> T launch(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Starts the activities the SDK asked for and destroys the ones that finished, as the system does. */
    @SuppressWarnings("unchecked")
    private static void runActivities() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> activityClass = intent.getComponent() == null ? null
                        : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                if (activityClass == null) {
                    outside.add(intent);
                } else {
                    if (!activities.isEmpty()) {
                        activities.get(activities.size() - 1).pause();
                    }
                    activities.add(Robolectric.buildActivity(activityClass, intent).setup());
                }
            } catch (ClassNotFoundException e) {
                outside.add(intent);
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                Activity gone = activities.remove(i).pause().stop().destroy().get();
                closeWindowsOf(gone);
                if (i > 0 && i == activities.size()) {
                    activities.get(i - 1).resume();
                }
            }
        }
    }

    /** Makes the device hold an app that opens this link (a wallet, a browser ...). */
    public static void installApp(String link) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "app.for." + android.net.Uri.parse(link).getScheme();
        info.activityInfo.name = info.activityInfo.packageName + ".Main";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)), info);
    }

    /** Removes the windows a destroyed activity left behind (its dialogs), as the system does. */
    private static void closeWindowsOf(Activity gone) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Context context = root == null ? null : root.getContext();
            while (context instanceof ContextWrapper && context != gone) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == gone) {
                global.removeView(root, true);
            }
        }
    }

    /** The newest running activity of this class, or null. */
    public static <T extends Activity> T activity(Class<T> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activityClass.isInstance(activities.get(i).get())) {
                return activityClass.cast(activities.get(i).get());
            }
        }
        return null;
    }

    /** The root view of each window, oldest first. */
    public static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) {
                views.add(root);
            }
        }
        return views;
    }

    /** Runs the main thread's tasks until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (true) {
            // the device's clock runs with the real one, so timers and delayed tasks come due
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            runActivities();
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void settle(long millis) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, millis);
    }

    /** The shown view with this id name in the newest window that has one, or null. */
    public static View find(String idName) {
        int id = CommonUtils.getWidgetRes(idName);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public static boolean waitFor(final String idName, long millis) {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(idName) != null;
            }
        }, millis);
    }

    /** A player's first start of the example game: agrees to the terms, leaves the permissions for later. */
    public static void startGame() {
        launch(ExampleActivity.class);
        tap("tv_agree");
        press("暂不授权");
        if (!told("InitSuccess", 15000)) {
            throw new AssertionError("no InitSuccess\n" + show());
        }
    }

    /** Fills the login page, ticks the agreement and logs in. */
    public static void passwordLogin(String account, String password) {
        type("et_dialog_loginlayout_input_username", account);
        type("et_dialog_loginlayout_inputpwd", password);
        tap("cb_dialog_ykregiest_user_protocol");
        tap("btn_dialog_loginlayout_login");
    }

    /** Waits until the game has been told something that starts with prefix. */
    public static boolean told(final String prefix, long millis) {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (ExampleActivity.TOLD) {
                    for (String what : ExampleActivity.TOLD) {
                        if (what.startsWith(prefix)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, millis);
    }

    /** Waits for the view, then taps it. */
    public static void tap(String idName) {
        if (!waitFor(idName, 10000)) {
            throw new AssertionError("not on screen: " + idName + "\n" + show());
        }
        find(idName).performClick();
        settle(0);
    }

    /** Waits for a shown view whose text is exactly text, newest window first, then taps it. */
    public static void press(final String text) {
        final View[] found = new View[1];
        boolean shown = waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<View> windows = windows();
                for (int i = windows.size() - 1; i >= 0; i--) {
                    found[0] = withText(windows.get(i), text);
                    if (found[0] != null) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        if (!shown) {
            throw new AssertionError("no \"" + text + "\" on screen\n" + show());
        }
        found[0].performClick();
        settle(0);
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = withText(group.getChildAt(i), text);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public static void type(String idName, String text) {
        if (!waitFor(idName, 10000)) {
            throw new AssertionError("not on screen: " + idName + "\n" + show());
        }
        ((EditText) find(idName)).setText(text);
    }

    /** The text of every shown TextView, window by window. */
    public static String show() {
        StringBuilder sb = new StringBuilder();
        for (View window : windows()) {
            StringBuilder texts = new StringBuilder();
            collect(window, texts);
            sb.append("[window ").append(window.getClass().getSimpleName()).append("]")
                    .append(texts).append('\n');
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.append(" | ").append(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

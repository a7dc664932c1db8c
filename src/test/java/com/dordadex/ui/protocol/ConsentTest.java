package com.dordadex.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.SPUtils;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.net.URLDecoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2: start-up and the first-run consent, and the rules they rest on. The protocol
 * sequence ends once per process, so the start-up test runs first (name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class ConsentTest {
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final StubServer server = StubServerRunner.server();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ExampleActivity.TOLD.clear();
        server.protocolOpen = true;
    }

    /** The system's permission prompt, answered "allow" for the one permission asked. */
    private static void allow(String permission) {
        answer(permission, 0);
    }

    /** The system's permission prompt for the one permission asked, answered with this result (none: interrupted). */
    private static void answer(String permission, int... results) {
        final Intent[] asked = new Intent[1];
        assertTrue("no permission prompt for " + permission, Screen.waitFor(() -> {
            for (Intent intent : Screen.outside) {
                if (intent.getStringArrayExtra(NAMES) != null) {
                    asked[0] = intent;
                }
            }
            return asked[0] != null;
        }, 10000));
        Screen.outside.remove(asked[0]);
        assertArrayEquals(new String[]{permission}, asked[0].getStringArrayExtra(NAMES));
        if (results.length > 0 && results[0] == 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        shadowOf(Screen.activity(ExampleActivity.class)).receiveResult(asked[0], Activity.RESULT_OK, results.length == 0 ? null
                : new Intent().putExtra(NAMES, new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Screen.settle(0);
    }

    /** The device header's flag for READ_PHONE_STATE. */
    private static boolean permissionInHeader() throws Exception {
        return new JSONObject(URLDecoder.decode(OkGo.getInstance().getCommonHeaders().get("Info"), "UTF-8")).getBoolean("permission");
    }

    /** Start-up, then agree and allow each permission in turn; a login pressed meanwhile waits for the end. */
    @Test
    public void consentAtStartUp() {
        Screen.launch(ExampleActivity.class);
        // init kept the real-name config, the channel state and the init config
        assertTrue(Screen.waitFor(() -> UserUtils.getIdentifyConfig() != null
                && SPUtils.getBoolean(app, "channel_report", false) && SPUtils.getBoolean(app, "init_h5"), 10000));
        assertTrue(Screen.waitFor("tv_agree", 10000));
        Screen.press("login");
        Screen.tap("tv_agree");
        assertTrue(Screen.told("InitSuccess true", 5000));
        assertTrue(SPDialog.getBoolean(app, "istheFirstTime"));
        Screen.press("去授权");
        allow(Manifest.permission.READ_PHONE_STATE);
        Screen.press("去授权");
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int activations = server.received("v1/device/activate").size();
        assertNull(Screen.activity(AccountObtainActivity.class));
        allow(Manifest.permission.BODY_SENSORS);
        assertTrue(Screen.waitFor("et_dialog_loginlayout_input_username", 15000));
        assertTrue(server.received("v1/device/activate").size() > activations);
    }

    /** Phone state denied, the rest allowed: the header keeps the phone state's answer. */
    @Test
    public void deniedPhoneStateStaysInTheHeader() throws Exception {
        Screen.launch(ExampleActivity.class);
        assertTrue(Screen.waitFor("tv_agree", 10000));
        Screen.tap("tv_agree");
        Screen.press("去授权");
        answer(Manifest.permission.READ_PHONE_STATE, -1);
        Screen.press("去授权");
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allow(Manifest.permission.BODY_SENSORS);
        assertFalse(permissionInHeader());
    }

    /** Declining the permission step asks for nothing, and the header says so. */
    @Test
    public void declineGrantsNothing() throws Exception {
        Screen.launch(ExampleActivity.class);
        assertTrue(Screen.waitFor("tv_agree", 10000));
        Screen.tap("tv_agree");
        Screen.press("暂不授权");
        assertFalse(permissionInHeader());
    }

    /** Refusing tells the game InitFail, forgets the permission day and ends the process. */
    @Test
    public void refuseEndsTheGame() {
        Screen.launch(ExampleActivity.class);
        Screen.waitFor("tv_refuse", 10000);
        assertTrue(SPDialog.getBoolean(app, "one") || SPDialog.getBoolean(app, "two"));
        Screen.tap("tv_refuse");
        assertTrue(Screen.told("InitFail false", 5000));
        assertFalse(SPDialog.getBoolean(app, "one") || SPDialog.getBoolean(app, "two"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A later run asks for the permissions once per weekday parity. */
    @Test
    public void laterRunAsksOncePerDayParity() {
        String today = ClusterSdk.getDay() == 0 ? "one" : "two";
        String other = ClusterSdk.getDay() == 0 ? "two" : "one";
        SPDialog.put(app, "istheFirstTime", true);
        SPDialog.put(app, other, true);
        Activity first = Screen.launch(ExampleActivity.class);
        assertTrue(Screen.told("InitSuccess true", 15000));
        assertNull(Screen.find("tv_agree"));
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        assertTrue(SPDialog.getBoolean(app, today));
        assertFalse(SPDialog.getBoolean(app, other));

        ExampleActivity.TOLD.clear();
        Activity second = Screen.launch(ExampleActivity.class);
        assertTrue(Screen.told("InitSuccess true", 15000));
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    /** The "sole" variant: the server's switch is off and the host shows its consent through initPopup. */
    private ExampleActivity launchSole() {
        server.protocolOpen = false;
        SPUtils.put(app, ProtocolDialog.KEY_SHOW_PROTOCOL, false);
        ExampleActivity activity = Screen.launch(ExampleActivity.class);
        ClusterSdk.initPopup(activity, isAgree -> ExampleActivity.tell("PopupCallback " + isAgree));
        return activity;
    }

    /** Agreement page and back, agree, allow storage. */
    @Test
    public void soleConsent() {
        ExampleActivity activity = launchSole();
        assertTrue(Screen.waitFor("tv_content", 5000));
        TextView content = (TextView) Screen.find("tv_content");
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Screen.tap("iv_dialog_user_protocol_layout_back");
        assertNull(activity.getFragmentManager().findFragmentByTag("SoleUserPopup"));
        Screen.tap("tv_agree");
        assertTrue(SPDialog.getBoolean(app, "istheFirstTime"));
        Screen.press("去授权");
        assertTrue(Screen.told("PopupCallback true", 5000));
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(activity.getFragmentManager().findFragmentByTag("SoleStorageAgainDialog"));
    }

    /** Declining storage asks for nothing, and the header says so. */
    @Test
    public void soleDecline() throws Exception {
        launchSole();
        Screen.tap("tv_agree");
        Screen.press("暂不授权");
        assertTrue(Screen.told("PopupCallback true", 5000));
        assertFalse(permissionInHeader());
    }

    /** An interrupted storage request still ends the step. */
    @Test
    public void soleInterrupted() {
        ExampleActivity activity = launchSole();
        Screen.tap("tv_agree");
        Screen.press("去授权");
        answer(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(activity.getFragmentManager().findFragmentByTag("SoleStorageAgainDialog"));
    }

    @Test
    public void soleRefuse() {
        launchSole();
        Screen.tap("tv_refuse");
        assertTrue(Screen.told("PopupCallback false", 5000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

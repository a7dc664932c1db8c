package com.cybefen.channel.utils;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.utils.SPUtils;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: the example's DemoHelper (MSA certificate, device ids) → uploadDeviceInfo → the Info
 * header, and the activation request, sent once per install.
 */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class DeviceIdsTest {

    private static String inDays(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String info() throws Exception {
        return URLDecoder.decode(OkGo.getInstance().getCommonHeaders().get("Info"), "UTF-8");
    }

    @Test
    public void deviceIdsAndActivation() throws Exception {
        final StubServer server = StubServerRunner.server();
        final Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e0a7b3d4e61");
        Activity activity = Screen.launch(ExampleActivity.class);
        // the first launch fetches the certificate for this package and keeps it
        assertTrue(Screen.waitFor(() -> SPDialog.getBoolean(app, "Init_cert_content"), 15000));
        assertEquals(app.getPackageName(), server.received(HttpConstants.CERTIFICATE).get(0).params.get("package_name"));
        assertEquals(app.getPackageName(), new JSONObject(info()).getString("package_name"));

        server.activateHeld = true;
        Screen.tap("tv_agree");
        Screen.press("暂不授权");
        assertTrue(Screen.told("InitSuccess", 15000));
        // login asks for activation again: still one request for this install, also when the
        // answer is slow and the login window is opened again after the waits for it are spent
        Screen.press("login");
        assertTrue(Screen.waitFor("et_dialog_loginlayout_input_username", 15000));
        Screen.settle(8500);
        Screen.tap("iv_dialog_loginlayout_close");
        Screen.press("login");
        assertTrue(Screen.waitFor("et_dialog_loginlayout_input_username", 15000));
        server.activateHeld = false;
        Screen.settle(2500);
        assertEquals(1, server.received(HttpConstants.SDKACTIVATION).size());
        assertTrue(SPUtils.getBoolean(app, "Activation"));

        // a later start with a cached certificate: no request, the MSA ids reach the Info header
        SPDialog.put(app, "cert_content", "-----BEGIN CERTIFICATE-----\nstand-in\n-----END CERTIFICATE-----\n");
        SPDialog.put(app, "expired_at", inDays(30));
        new DemoHelper().getDeviceIds(activity);
        assertEquals(1, server.received(HttpConstants.CERTIFICATE).size());
        assertFalse(new JSONObject(info()).getString("oaid").isEmpty());

        // a certificate within two days of expiring is fetched again
        SPDialog.put(app, "expired_at", inDays(1));
        new DemoHelper().getDeviceIds(activity);
        assertTrue(Screen.waitFor(() -> server.received(HttpConstants.CERTIFICATE).size() == 2, 15000));
    }
}

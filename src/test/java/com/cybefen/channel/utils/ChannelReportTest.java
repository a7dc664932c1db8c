/*
 * Starts the example game with channel configs written into its assets, then runs consent, a guest
 * registration and a paid order through the UI and checks which events each ad network's library
 * recorded. start builds the assets before the application's own onCreate. registerAndPay drives
 * the screens against the server. events gathers every recorded call under a network prefix so it
 * can be compared with REPORTS. These helpers are package-level, so another test here reuses them
 * with other configs.
 */
package com.cybefen.channel.utils;

import android.app.Application;
import android.view.View;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.utils.CommonUtils;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 25: ChannelHelper with all five ad networks configured, through the example game: the config
 * choice, and the start, register and pay events reaching each network's stand-in.
 */
@RunWith(StubServerRunner.class)
@Config(application = ChannelReportTest.Game.class)
public class ChannelReportTest {
    /**
     * Configs for three networks, also reused as they are by the gate test in this package.
     */
    static final String KUAISHOU = "{\"appId\":\"ks1\",\"appName\":\"demo\",\"appChannel\":\"c1\"}";
    static final String UC = "{\"appId\":\"uc1\",\"appName\":\"demo\",\"appChannel\":\"c1\",\"report_percent\":100}";
    static final String BAIDU = "{\"userActionSetId\":1200,\"appSecretKey\":\"k\",\"report_percent\":100}";

    /** What each network is told on start, register and pay. */
    static final List<String> REPORTS = Arrays.asList(
            "toutiao onResume", "gdt START_APP", "kuaishou onAppActive", "uc onLaunchApp", "baidu setPrivacyStatus",
            "toutiao onEventRegister", "gdt REGISTER", "kuaishou onRegister", "uc register", "baidu REGISTER",
            "toutiao onEventPurchase", "gdt PURCHASE", "kuaishou onPay", "uc pay", "baidu PURCHASE");

    public static class Game extends ExampleApplication {
        @Override
        public void onCreate() {
            // Called before super.onCreate so the asset files exist when the application starts
            // the SDK; the arguments alternate file name and JSON.
            start(this, "toutiao.json", "{\"app_id\":7001,\"report_percent\":100,\"report_headlines\":\"yes\"}",
                    "gdt.json", "{\"userActionSetId\":\"1100\",\"appSecretKey\":\"k\",\"report_percent\":100}",
                    "kuaishou.json", KUAISHOU, "uc.json", UC, "baidu.json", BAIDU);
            super.onCreate();
        }
    }

    /**
     * Puts the game's channel configs (the SDK ships none) into its assets: a small package of
     * assets/NAME files joins the app's AssetManager before the SDK starts. No real-name dialogs.
     */
    static void start(Application app, String... nameAndJson) {
        // Both real-name checks are off, so no identity dialog stops the login or pay flow.
        StubServerRunner.server().mandatoryRealName = 0;
        StubServerRunner.server().payRealNameAuth = 0;
        try {
            File zip = File.createTempFile("channel", ".zip");
            zip.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // Steps by two over name and content pairs, so the argument count must be even or
                // nameAndJson[i + 1] throws.
                for (int i = 0; i < nameAndJson.length; i += 2) {
                    out.putNextEntry(new ZipEntry("assets/" + nameAndJson[i]));
                    out.write(nameAndJson[i + 1].getBytes("UTF-8"));
                }
            }
            // Adds the zip as an extra asset source, where each entry under assets/ is read by its
            // bare name, such as "gdt.json".
            app.getAssets().addAssetPath(zip.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> events() {
        // Each library keeps a static EVENTS list; the prefixes match the network names in
        // REPORTS, as in "gdt REGISTER".
        List<String> all = new ArrayList<>();
        for (String e : AppLog.EVENTS) all.add("toutiao " + e);
        for (String e : GameReportHelper.EVENTS) all.add("toutiao " + e);
        for (String e : GDTAction.EVENTS) all.add("gdt " + e);
        for (String e : TurboAgent.EVENTS) all.add("kuaishou " + e);
        for (String e : GismSDK.EVENTS) all.add("uc " + e);
        for (String e : BaiduAction.EVENTS) all.add("baidu " + e);
        return all;
    }

    /** Consent, a guest registration in the login dialog, then a pay that the server reports paid. */
    static void registerAndPay() {
        final StubServer server = StubServerRunner.server();
        Screen.startGame();
        Screen.press("login");
        Screen.tap("tv_dialog_loginlayout_ykregiest");
        assertTrue(Screen.waitFor("btn_dialog_ykregiest_regiest", 10000));
        View page = Screen.find("btn_dialog_ykregiest_regiest");
        // Climbs to the view that is a direct child of the ViewPager, so the agreement checkbox is
        // looked up inside the registration page itself.
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        page.findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")).performClick();
        Screen.tap("btn_dialog_ykregiest_regiest");
        assertTrue(Screen.told("loginSuccess", 15000));
        // the tip page closes itself and the game comes back
        assertTrue(Screen.waitFor(() -> Screen.find("tv_dialog_register_success_account") == null, 10000));

        Screen.press("pay");
        assertTrue(Screen.waitFor("tv_dialog_pay_obtain_ali", 15000));
        // Marks as paid the order whose number the first create-order request carried, so later
        // status queries see it paid.
        server.markPaid(server.received(HttpConstants.CREATE_ORDER).get(0).params.get("game_fs_num"));
        // Status queries so far; a higher count later shows the client polled again after the
        // order was paid.
        final int asked = server.received(HttpConstants.ORDER_STATUS_URL).size();
        // Runs the main looper's delayed tasks over 16 seconds of virtual time, so scheduled
        // status checks fire without real waiting.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(Screen.waitFor(() -> server.received(HttpConstants.ORDER_STATUS_URL).size() > asked, 10000));
        Screen.settle(1000);
    }

    @Test
    public void everyNetworkHearsStartRegisterAndPay() {
        registerAndPay();
        assertEquals("toutiao", ChannelHelper.getInstance().channelStr);
        List<String> missing = new ArrayList<>(REPORTS);
        // Removing every recorded event leaves only the expected reports that no library received;
        // an empty list means each network heard all three.
        missing.removeAll(events());
        assertEquals(Collections.emptyList(), missing);
    }
}

/*
 * Drives several ad-attribution SDKs from one singleton. init(Application) reads one JSON config
 * per network, treats any config that is present as an enabled channel, and decides once per
 * install whether this device reports. initInActivity(Activity) then starts each SDK whose channel
 * is enabled and whose gate passes, and the lifecycle and event methods forward to the same SDKs
 * under the same gates. There are two gates: a local one sampled from report_percent and stored in
 * preferences, and a server one read from the "channel_report" preference. init must run before
 * every other method, since all the gates and config fields start unset.
 */
package com.cybefen.channel.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.cybefen.channel.bean.BaiduConfig;
import com.cybefen.channel.bean.ByteDanceConfig;
import com.cybefen.channel.bean.GDTConfig;
import com.cybefen.channel.bean.KuaishouConfig;
import com.cybefen.channel.bean.UCConfig;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.GDTAction;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.utils.ConfigUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHelper {

    private final static String BYTE_DANCE_TAG = "ByteDanceTag";

    private ChannelHelper() {

    }

    public void setAndroidQ(AndroidQ androidQ) {
        this.androidQ = androidQ;
    }

    private AndroidQ androidQ;


    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe without locking.
     */
    private static class ChannelHolder {

        private final static ChannelHelper instance = new ChannelHelper();

    }

    public static ChannelHelper getInstance() {
        return ChannelHolder.instance;
    }

    /**
     * Set in init from ByteDanceConfig.report(), and false when toutiao.json is absent. It gates
     * Toutiao sampling and the Toutiao register and purchase events.
     */
    boolean report;

    private ByteDanceConfig byteDanceConfig;
    private GDTConfig gdtConfig;
    private KuaishouConfig kuaishouConfig;
    private BaiduConfig baiduConfig;
    private UCConfig ucConfig;

    /**
     * Name of the highest-priority configured network; null when no config file was found.
     */
    public String channelStr;

    private boolean isToutiao, isGDT, isKuaishou, isUC;
    /**
     * Result of the local percentage sample, shared by every network that checks it; false until
     * init samples it.
     */
    private boolean channelActiveFromLocal;
    /**
     * Set in initInActivity from the "channel_report" preference, which defaults to true when
     * nothing is stored.
     */
    private boolean channelActiveFromServer;

    public boolean isBaidu;

    public final void init(Application application) {

        byteDanceConfig = ConfigUtils.readConfig(application, "toutiao.json", ByteDanceConfig.class);

        if (byteDanceConfig == null) {
            report = false;
        } else {
            report = byteDanceConfig.report();
        }

        gdtConfig = ConfigUtils.readConfig(application, "gdt.json", GDTConfig.class);
        kuaishouConfig = ConfigUtils.readConfig(application, "kuaishou.json", KuaishouConfig.class);
        ucConfig = ConfigUtils.readConfig(application, "uc.json", UCConfig.class);
        baiduConfig = ConfigUtils.readConfig(application, "baidu.json", BaiduConfig.class);


        isToutiao = byteDanceConfig != null;
        isGDT = gdtConfig != null;
        isKuaishou = kuaishouConfig != null;
        isUC = ucConfig != null;
        isBaidu = baiduConfig != null;

        // When several configs exist, the priority is toutiao, gdt, kuaishou, uc, then baidu_info.
        if (isToutiao) {
            channelStr = "toutiao";
        } else if (isGDT) {
            channelStr = "gdt";
        } else if (isKuaishou) {
            channelStr = "kuaishou";
        } else if (isUC) {
            channelStr = "uc";
        } else if (isBaidu) {
            channelStr = "baidu_info";
        } else {
            channelStr = null;
        }

        // Sampling runs at most once per install (channel_first_open), so later calls below only
        // reread the stored result. The report_percent of the first network sampled here decides
        // it, in the order GDT, UC, Baidu, Toutiao. All these networks share the one flag.
        if (isGDT) {
            channelActiveFromLocal = isChannelActiveFromLocal(application, gdtConfig.report_percent);
        }

        // The assignment inside the condition updates the shared flag, and GismSDK is initialised
        // only when that sample is positive.
        if (isUC && (channelActiveFromLocal = isChannelActiveFromLocal(application, ucConfig.report_percent))) {
            GismSDK.debug();
            GismSDK.init(
                    GismConfig.newBuilder(application)
                            .appID(ucConfig.getAppId())
                            .appName(ucConfig.getAppName())
                            .appChannel(ucConfig.getAppChannel())
                            .build()
            );
        }

        // BaiduAction is initialised whether or not the sample passes; only later events check
        // channelActiveFromLocal. Clipboard reading stays off until startApp turns it on after
        // permissions are granted.
        if (isBaidu) {
            BaiduAction.enableClip(false);
            BaiduAction.setPrintLog(true);
            channelActiveFromLocal = isChannelActiveFromLocal(application, baiduConfig.report_percent);
            BaiduAction.init(application, baiduConfig.getUserActionSetId(), baiduConfig.getAppSecretKey());
            BaiduAction.setActivateInterval(application, 7);
        }

        // Sampled only when report_headlines allows it; with reporting off, the flag keeps
        // whatever an earlier network produced.
        if (report && isToutiao) {
            channelActiveFromLocal = isChannelActiveFromLocal(application, byteDanceConfig.report_percent);
        }


    }

    /**
     * Draws once per install. The first call stores the outcome and clears channel_first_open, and
     * every later call, whatever percent it is given, only returns the stored channel_active
     * value.
     */
    private boolean isChannelActiveFromLocal(Application application, int report_percent) {


        if (SPUtils.getBoolean(application, "channel_first_open", true)) {

            // Math.random() * 101 truncates to 0..100, and values up to the percent pass. For 30,
            // the 31 values 0..30 pass, about 30.7%; 0 still passes one time in 101, 100 always
            // passes, and a negative percent never does.
            if ((int) (Math.random() * 101f) <= report_percent) {
                SPUtils.put(application, "channel_active", true);
            }

            SPUtils.put(application, "channel_first_open", false);
        }

        return SPUtils.getBoolean(application, "channel_active", false);
    }


    /**
     * Must follow init, which sets the channel flags and configs read here.
     */
    public void initInActivity(Activity activity) {

        channelActiveFromServer = SPUtils.getBoolean(activity, "channel_report", true);

        if (isToutiao && channelActiveFromLocal) {

            InitConfig config;
            // Takes the channel that HumeSDK reads from the APK; a null or empty result falls back
            // to the fixed auto channel name.
            String channel = HumeSDK.getChannel(activity);
            if (channel != null && !channel.isEmpty()) {
                // 获取到渠道时，这里填写正确的渠道信息
                config = new InitConfig(String.valueOf(byteDanceConfig.getApp_id()), channel);
            } else {
                // 获取不到渠道时，这里 channel 传递 "auto_000000"
                config = new InitConfig(String.valueOf(byteDanceConfig.getApp_id()), "auto_000000");
            }
            config.setUriConfig(0);
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Log.d(BYTE_DANCE_TAG, "头条LOG日志：" + s, throwable);
                }
            });
            config.setEnablePlay(true);
            config.setAutoStart(true);
            config.setLogEnable(false);
            AppLog.init(activity, config);
            AppLog.setEncryptAndCompress(true);
            AppLog.setUserUniqueID(DeviceUtils.getUniqueId(activity));
        }

        // GDT starts only when the local sample passed; Kuaishou below uses the server flag
        // instead.
        if (isGDT && channelActiveFromLocal) {
            GDTAction.init(activity, gdtConfig.getUserActionSetId(), gdtConfig.getAppSecretKey());
            GDTAction.setUserUniqueId(DeviceUtils.getUniqueId(activity));
        }

        if (isKuaishou && channelActiveFromServer) {
            TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(kuaishouConfig.getAppId())
                    .setAppName(kuaishouConfig.getAppName())
                    .setAppChannel(kuaishouConfig.getAppChannel())
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            // Read on each request, so an AndroidQ set through setAndroidQ after
                            // init still reaches the SDK; without one, an empty OAID is sent.
                            return androidQ == null ? "" : androidQ.getOaid();
                        }
                    })
                    .setEnableDebug(true);

            TurboAgent.init(builder.build());
        }
    }

    public void onResume(Activity activity) {
        // START_APP is logged only when the Is_Gdt_Init preference is also true, on top of the
        // channel gates.
        if (isGDT && channelActiveFromLocal && SPUtils.getBoolean(activity, "Is_Gdt_Init")) {
            GDTAction.logAction("START_APP");
        }

        // The Kuaishou and Toutiao page lifecycle calls are gated by the server flag, not by the
        // local sample.
        if (isKuaishou&& channelActiveFromServer) {
            TurboAgent.onPageResume(activity);
        }

        if (isToutiao && channelActiveFromServer) {
            AppLog.onResume(activity);
        }
    }

    public void onPause(Activity activity) {

        if (isKuaishou && channelActiveFromServer) {
            TurboAgent.onPagePause(activity);
        }

        if (isToutiao && channelActiveFromServer) {
            AppLog.onPause(activity);
        }

    }

    /**
     * isGetPermissions affects only the Baidu branch. DemoHelper calls this with the
     * READ_PHONE_STATE check result when the device-id SDK reports a delayed result on Android Q
     * and later.
     */
    public void startApp(boolean isGetPermissions) {

        if (isKuaishou && channelActiveFromServer) {
            TurboAgent.onAppActive();
        }

        if (isUC && channelActiveFromLocal){
            GismSDK.onLaunchApp();
        }

        // Once permissions are granted, clipboard reading is switched on, the OAID is passed when
        // an AndroidQ object was set, and the privacy status is set to 1.
        if (isBaidu && channelActiveFromLocal && isGetPermissions) {
            BaiduAction.enableClip(true);
            if (androidQ != null) {
                BaiduAction.setOaid(androidQ.getOaid());
            }
            BaiduAction.setPrivacyStatus(1);
        }

    }

    public void onExitApp(){
        if (isUC && channelActiveFromLocal){
            GismSDK.onExitApp();
        }

    }

    /**
     * Each network checks its own gate, so a register event goes to every configured network whose
     * gate passes.
     */
    public void onRegisterEvent() {

        if (report && isToutiao && channelActiveFromServer) {
            GameReportHelper.onEventRegister("mobile", true);
        }

        if (isGDT && channelActiveFromLocal) {
            GDTAction.logAction("REGISTER");
        }

        if (isKuaishou && channelActiveFromServer) {
            TurboAgent.onRegister();
        }

        if (isUC && channelActiveFromLocal) {
            GismSDK.onEvent(
                    GismEventBuilder.onRegisterEvent()
                            .isRegisterSuccess(true)
                            .registerType("mobile")
                            .build()
            );
        }

        if (isBaidu && channelActiveFromLocal) BaiduAction.logAction("REGISTER");

    }

    /**
     * payValue is read as an amount in hundredths: Toutiao, Kuaishou and UC divide it by 100,
     * while GDT and Baidu receive the raw string.
     */
    public void onPayEvent(String payValue) {
        if (report && isToutiao && channelActiveFromServer) {
            int value;
            try {
                // Integer division drops the fraction, so "1999" gives 19. A non-integer such as
                // "19.99" throws, and the catch reports 1 instead.
                value = Integer.parseInt(payValue) / 100;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                value = 1;
            }
            Log.d(BYTE_DANCE_TAG, "purchase event money value: " + value);
            GameReportHelper.onEventPurchase("", "", "", 1, "", "", true, value);
        }

        if (isGDT && channelActiveFromLocal) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", "道具");
                jsonObject.put("value", payValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put throws, the object is sent with whatever fields were already added.
            GDTAction.logAction("PURCHASE", jsonObject);
        }

        if (isKuaishou && channelActiveFromServer) {
            // Floating division keeps the fraction, so "1999" gives 19.99. A NumberFormatException
            // here leaves the method, which skips the UC and Baidu events that follow.
            TurboAgent.onPay(Double.parseDouble(payValue) / 100d);
        }

        if (isUC && channelActiveFromLocal){
            // The same hundredths rule as the Kuaishou branch, as a float.
            float value = Float.parseFloat(payValue) / 100.0f;
            GismSDK.onEvent(
                    GismEventBuilder
                            .onPayEvent()
                            .isPaySuccess(true)
                            .payAmount(value)
                            .build()
            );
        }

        if (isBaidu && channelActiveFromLocal) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("purchase_money", payValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("PURCHASE", jsonObject);
        }

    }
}

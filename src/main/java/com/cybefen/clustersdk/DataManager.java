/*
 * Holds data shared across the SDK in one lazily created instance, and pairs each of four items
 * with a one-shot latch. Code that needs an item waits on the latch from its getter, and the code
 * that fills the matching public field calls the Finish method to release every waiter. Each latch
 * starts at one, so only the first Finish call has an effect and waits made after it return at
 * once.
 */
package com.cybefen.clustersdk;

import com.cybefen.clustersdk.bean.Initialization;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.http.update.bean.PlatformId;
import com.dordadex.http.update.bean.PlatformToken;
import com.dordadex.ui.verify.VerifyBase;

import java.util.concurrent.CountDownLatch;

/**
 * @explain： 数据管理类
 */
public final class DataManager {

    /**
     * Each latch is created once with a count of one and never replaced, so a released latch stays
     * open for the life of the process.
     */
    private CountDownLatch initializationCtl = new CountDownLatch(1);
    private CountDownLatch platformIdCtl = new CountDownLatch(1);
    private CountDownLatch platformTokenCtl = new CountDownLatch(1);
    private CountDownLatch verifyBaseCtl = new CountDownLatch(1);

    public AndroidQ androidQ;
    String antiWorkerId;//防沉迷
    public PlatformId platformId;//平台及设备编号验证
    public PlatformToken platformToken;//游戏运营商登录验证Token
    public VerifyBase verifyBase;//半屏图片验证通过或失败的按钮
    public Initialization initialization;//初始化接口

    private DataManager() {

    }

    public static DataManager getInstance() {
        return DataManagerHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily, once,
     * under the JVM's class initialisation lock.
     */
    private static class DataManagerHolder {
        private final static DataManager instance = new DataManager();
    }

    public void getPlatformIdTaskFinish() {
        platformIdCtl.countDown();
    }

    public CountDownLatch getPlatformIdCtl() {
        return platformIdCtl;
    }

    public void getPlatformTokenTaskFinish() {
        platformTokenCtl.countDown();
    }

    public CountDownLatch getPlatformTokenCtl() {
        return platformTokenCtl;
    }

    public CountDownLatch getInitializationCtl() {
        return initializationCtl;
    }

    public void initializationCtlFinish() {
        initializationCtl.countDown();
    }

    public CountDownLatch getVerifyBaseCtl() {
        return verifyBaseCtl;
    }

    public void verifyBaseCtlFinish() {
        verifyBaseCtl.countDown();
    }

}

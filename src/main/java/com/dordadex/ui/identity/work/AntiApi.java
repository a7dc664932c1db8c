/*
 * Singleton holding the latest Indulge anti-addiction status and the one listener to call when
 * polling finds a status to handle.
 */
package com.dordadex.ui.identity.work;

import com.dordadex.http.update.bean.Indulge;

/**
 * 保存最近一次防沉迷状态与弹窗回调
 */
public class AntiApi {
    private Indulge indulge;
    private AntiPopListener antiPopListener;

    //单例模式
    private static class AntiApiHolder {
        private static final AntiApi instance = new AntiApi();
    }

    public static AntiApi getInstance() {
        return AntiApiHolder.instance;
    }

    public Indulge getIndulge() {
        return indulge;
    }

    /**
     * Overwrites the previous status, so only the latest is kept.
     */
    public void setIndulge(Indulge indulge) {
        this.indulge = indulge;
    }

    public AntiPopListener getAntiPopListener() {
        return antiPopListener;
    }

    /**
     * Replaces any previous listener; null clears it.
     */
    public void setAntiPopListener(AntiPopListener antiPopListener) {
        this.antiPopListener = antiPopListener;
    }
}

/*
 * Process-wide holder, created lazily through a holder class, for the one listener that is told to
 * show or dismiss the dynamic-content red dot.
 */
package com.dordadex.task;

/**
 * 动态内容红点的显示/隐藏回调，由 ObtainDynamicContentTask 触发
 */
public class ObtainDynamicContentApi {

    private Listener listener;

    public interface Listener {
        void onShow();

        void onDismiss();
    }

    private ObtainDynamicContentApi() {
    }

    public static ObtainDynamicContentApi getInstance() {
        return ObtainDynamicContentApiHolder.instance;
    }

    private static class ObtainDynamicContentApiHolder {
        private final static ObtainDynamicContentApi instance = new ObtainDynamicContentApi();
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; passing null clears it, and getListener then returns null.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

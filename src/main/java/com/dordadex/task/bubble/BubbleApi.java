/*
 * Singleton that exposes whether a bubble is showing and which Bubble it is, both read through
 * getters.
 */
package com.dordadex.task.bubble;

import com.dordadex.http.update.bean.Bubble;

/**
 * 当前接口气泡的状态
 */
public class BubbleApi {
    private boolean bubbleIsShow;
    private Bubble bubble;

    private BubbleApi() {

    }

    public static BubbleApi getInstance() {
        return BubbleApiHolder.instance;
    }

    private static class BubbleApiHolder {
        private final static BubbleApi instance = new BubbleApi();
    }

    /**
     * Reads false until the field is set.
     */
    public boolean getBubbleIsShow() {
        return bubbleIsShow;
    }

    public Bubble getBubble() {
        return bubble;
    }
}

/*
 * Click events with fixed ids from 1 to 8. The explicit val, not the ordinal, is what gets sent,
 * so only changing a val changes what is reported.
 */
package com.dordadex.http.update.bean;

/**
 * 上报事件，val 作为 event_type_id 发送
 */
public enum Event {
    CLICK_FLOAT_BALL(1),
    CLICK_SWITCH_ACCOUNT(2),
    CLICK_MENU_BUTTON_1(3),
    CLICK_MENU_BUTTON_2(4),
    CLICK_MENU_BUTTON_3(5),
    CLICK_MENU_BUTTON_4(6),
    CLICK_DYNAMIC_CONTENT(7),
    CLICK_LEVEL_UP(8);

    private int val;

    private Event(int val) {
        this.val = val;
    }

    public int getVal() {
        return this.val;
    }
}

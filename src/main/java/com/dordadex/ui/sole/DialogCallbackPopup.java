package com.dordadex.ui.sole;

/**
 * 多渠道独立版协议弹窗结果回调（ClusterSdk.initPopup 传入）: true 已同意, false 已拒绝
 */
public interface DialogCallbackPopup {
    void PopupCallback(boolean isAgree);
}

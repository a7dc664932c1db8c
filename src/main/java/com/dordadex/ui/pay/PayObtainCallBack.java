package com.dordadex.ui.pay;

/**
 * Contract of the pay dialog, in the pattern of AccountObtainCallBack.
 */
public interface PayObtainCallBack {

    void closeDialog();

    void backpressDialog();

    void startLoad();

    void endLoad();
}

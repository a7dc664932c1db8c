// Stand-in for the jsbridge library's CallBackFunction (com.github.lzyzsd.jsbridge), which no
// registry serves: hands a handler's answer back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}

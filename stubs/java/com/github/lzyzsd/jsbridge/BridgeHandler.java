// Stand-in for the jsbridge library's BridgeHandler (com.github.lzyzsd.jsbridge), which no
// registry serves: a native handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}

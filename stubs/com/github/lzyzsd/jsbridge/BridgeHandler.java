// Stand-in for JsBridge (com.github.lzyzsd.jsbridge) BridgeHandler: native code a page can call by
// name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

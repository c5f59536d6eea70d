// Stand-in for JsBridge (com.github.lzyzsd.jsbridge) CallBackFunction: the reply channel of a call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}

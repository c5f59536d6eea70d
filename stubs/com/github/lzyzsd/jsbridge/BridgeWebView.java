// Stand-in for JsBridge (com.github.lzyzsd.jsbridge) BridgeWebView: a WebView whose page can call
// registered native handlers through window.WebViewJavascriptBridge.callHandler(name, data, cb);
// the handler's reply goes back to cb. The page-side script is injected by BridgeWebViewClient.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String NATIVE = "WebViewJavascriptBridgeNative";
    static final String PAGE_SCRIPT = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},id=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var i='cb_'+(++id);if(cb)cbs[i]=cb;"
            + NATIVE + ".send(n,typeof d==='string'?d:JSON.stringify(d),i);},"
            + "_handleResponse:function(i,r){var cb=cbs[i];delete cbs[i];if(cb)cb(r);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Page calls arrive here on a background thread, hence the post to the main looper; the
        // library instead passes messages through an iframe URL scheme that its WebViewClient
        // intercepts.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(String handlerName, String data, String callbackId) {
                dispatch(handlerName, data, callbackId);
            }
        }, NATIVE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    /** Runs the named handler on the main thread; its reply is passed to the page's callback. */
    void dispatch(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) return;
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String reply) {
                        loadUrl("javascript:WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(reply == null ? "" : reply) + ")");
                    }
                });
            }
        });
    }
}

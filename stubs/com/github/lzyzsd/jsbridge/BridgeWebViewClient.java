// Stand-in for JsBridge (com.github.lzyzsd.jsbridge) BridgeWebViewClient: injects the page-side
// bridge script when a page finishes; other links load as usual.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injects the script inline, where JsBridge loads its script from an asset file.
        if (webView != null) webView.loadUrl(BridgeWebView.PAGE_SCRIPT);
    }
}

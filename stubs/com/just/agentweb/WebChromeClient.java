// Stand-in for AgentWeb (com.just.agentweb) WebChromeClient: the chrome client base a page's client
// extends; it drives AgentWeb's top progress indicator and keeps the old openFileChooser hooks.
package com.just.agentweb;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    View indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only shows or hides a bar; AgentWeb's bar grows with the progress.
        if (indicator != null) indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }
}

// Stand-in for AgentWeb (com.just.agentweb) WebViewClient: the view client base a page's client
// extends. It shows AgentWeb's error view when the main frame fails, and handles links to
// non-web schemes as the open-other-page setting says (DISALLOW swallows them).
package com.just.agentweb;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    View errorView;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
    private boolean mainFrameFailed;

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        mainFrameFailed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) mainFrameFailed = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (errorView != null) errorView.setVisibility(mainFrameFailed ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.matches("(?i)https?|file|about|data|javascript")) return false;
        // ASK opens the link at once, as DERECT does; AgentWeb asks the user first.
        if (openOtherPageWays != DefaultWebClient.OpenOtherPageWays.DISALLOW) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException ignored) {
                // no app for this link
            }
        }
        return true;
    }
}

// Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare) OnekeyShare: collects the content,
// lets the customize callback adjust it, and shares it straight to the chosen platform (no
// platform list is shown). An unknown platform reports onError.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String platform;
    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platform) { this.platform = platform; }

    public void setText(String text) { params.setText(text); }

    public void setTitleUrl(String url) { params.setTitleUrl(url); }

    public void setTitle(String title) { params.setTitle(title); }

    public void setUrl(String url) { params.setUrl(url); }

    public void setImageData(Bitmap bitmap) { params.setImageData(bitmap); }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { this.customizeCallback = callback; }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void show(Context context) {
        // A null platform also ends in onError here, not only an unknown one; the real
        // OnekeyShare, given no platform, opens its grid for the user to choose one.
        final Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        if (target == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(null, Platform.ACTION_SHARE, new IllegalArgumentException("unknown platform " + platform));
                }
            });
            return;
        }
        if (customizeCallback != null) customizeCallback.onShare(target, params);
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}

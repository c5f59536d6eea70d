// Stand-in for ShareSDK (cn.sharesdk.framework) Platform, here for WeChat only. There is no WeChat
// client: what it would give comes from Java system properties.
//   wechat.openid    the user's open id; unset means WeChat is not available, so authorize and
//                    share report onError
//   wechat.unionid   the union id (defaults to the open id)
//   wechat.nickname, wechat.avatar   the account name and icon URL kept in getDb()
// Results arrive on the main looper. Both actions also need MobSDK.submitPolicyGrantResult(true).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.token != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** Asks the (simulated) WeChat client for the account; the result carries openid and unionid. */
    public void authorize() {
        final String openId = System.getProperty("wechat.openid");
        final Throwable unavailable = unavailable(openId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (unavailable != null) {
                    listener.onError(Platform.this, ACTION_AUTHORIZING, unavailable);
                    return;
                }
                db.userId = openId;
                // This stub builds the token from the open id; real ShareSDK stores the token
                // WeChat returns.
                db.token = "token-" + openId;
                db.userName = System.getProperty("wechat.nickname", "");
                db.userIcon = System.getProperty("wechat.avatar", "");
                HashMap<String, Object> result = new HashMap<>();
                result.put("openid", openId);
                result.put("unionid", System.getProperty("wechat.unionid", openId));
                result.put("nickname", db.userName);
                result.put("headimgurl", db.userIcon);
                listener.onComplete(Platform.this, ACTION_AUTHORIZING, result);
            }
        });
    }

    /** Hands the content to the (simulated) WeChat client; the result echoes what was shared. */
    public void share(final ShareParams params) {
        final Throwable unavailable = unavailable(System.getProperty("wechat.openid"));
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (unavailable != null) listener.onError(Platform.this, ACTION_SHARE, unavailable);
                else listener.onComplete(Platform.this, ACTION_SHARE, params.toMap());
            }
        });
    }

    private static Throwable unavailable(String openId) {
        if (!MobSDK.isPolicyGranted()) return new IllegalStateException("privacy policy not granted");
        if (openId == null || openId.isEmpty()) return new IllegalStateException("WeChat client not available");
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) { values.put("title", title); }

        public String getTitle() { return (String) values.get("title"); }

        public void setText(String text) { values.put("text", text); }

        public String getText() { return (String) values.get("text"); }

        public void setTitleUrl(String url) { values.put("titleUrl", url); }

        public void setUrl(String url) { values.put("url", url); }

        public String getUrl() { return (String) values.get("url"); }

        public void setImageData(android.graphics.Bitmap bitmap) { values.put("imageData", bitmap); }

        public void setShareType(int shareType) { values.put("shareType", shareType); }

        public int getShareType() { return values.containsKey("shareType") ? (Integer) values.get("shareType") : 0; }

        public void setWxUserName(String name) { values.put("wxUserName", name); }

        public String getWxUserName() { return (String) values.get("wxUserName"); }

        public void setWxMiniProgramType(int type) { values.put("wxMiniProgramType", type); }

        public int getWxMiniProgramType() { return values.containsKey("wxMiniProgramType") ? (Integer) values.get("wxMiniProgramType") : 0; }

        public void setWxPath(String path) { values.put("wxPath", path); }

        public String getWxPath() { return (String) values.get("wxPath"); }

        HashMap<String, Object> toMap() {
            return new HashMap<>(values);
        }
    }
}

// Stand-in for ShareSDK (cn.sharesdk.framework) ShareSDK: one Platform object per platform name,
// and the developer info registered for each.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<>();
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        devInfo.put(platform, info);
    }

    public static HashMap<String, Object> getPlatformDevInfo(String platform) {
        return devInfo.get(platform);
    }

    /** Null for a platform this stand-in does not have. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) platform = new Wechat();
            else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments();
            else return null;
            platforms.put(name, platform);
        }
        return platform;
    }
}

// Stand-in for ShareSDK (cn.sharesdk.framework) PlatformDb: the authorized account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;
    String userIcon;
    String token;

    public String getUserId() { return userId; }

    public String getUserName() { return userName; }

    public String getUserIcon() { return userIcon; }

    public String getToken() { return token; }

    void clear() {
        userId = userName = userIcon = token = null;
    }
}

// Stand-in for NetEase one-key login (com.netease.nis.quicklogin.listener)
// QuickLoginTokenListener: the result of one-pass login (the token the backend checks).
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);

    public void onCancelGetToken() {
    }
}

// Stand-in for NetEase one-key login (com.netease.nis.quicklogin.listener)
// QuickLoginPreMobileListener: the result of prefetching the masked number of the device's SIM.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}

// Stand-in for NetEase one-key login (com.netease.nis.quicklogin) QuickLogin. There is no carrier
// here: what the SIM's carrier would give comes from Java system properties.
//   quicklogin.token        the NetEase token (YDToken) of this device
//   quicklogin.accessToken  the carrier access code for the device's number
//   quicklogin.mobile       the masked number shown on the login page (e.g. 138****0000)
// Without a token, prefetchMobileNumber and onePass report errors (the app then falls back to SMS
// login). Results arrive on the main looper.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    private static QuickLogin instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String businessId;
    private UnifyUiConfig uiConfig;
    private boolean prefetched;

    public static synchronized QuickLogin getInstance() {
        if (instance == null) instance = new QuickLogin();
        return instance;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
    }

    public void setUnifyUiConfig(UnifyUiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public UnifyUiConfig getUnifyUiConfig() {
        return uiConfig;
    }

    private static String token() {
        String token = System.getProperty("quicklogin.token");
        return token == null || token.isEmpty() ? null : token;
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String token = token();
        final String mobile = System.getProperty("quicklogin.mobile", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                prefetched = token != null;
                if (token == null) listener.onGetMobileNumberError("", "no carrier token on this device");
                else listener.onGetMobileNumberSuccess(token, mobile);
            }
        });
    }

    /** Needs a successful prefetch first, as the carrier SDK does. */
    public void onePass(final QuickLoginTokenListener listener) {
        // No login page opens here, unlike NetEase's onePass, which shows one styled by the
        // UnifyUiConfig.
        final String token = token();
        final String accessCode = System.getProperty("quicklogin.accessToken");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !prefetched) listener.onGetTokenError(token == null ? "" : token, "prefetch the number first");
                else if (accessCode == null || accessCode.isEmpty()) listener.onGetTokenError(token, "no carrier access code");
                else listener.onGetTokenSuccess(token, accessCode);
            }
        });
    }

    /**
     * This only clears the prefetch flag; NetEase's quitActivity closes the login page.
     */
    public void quitActivity() {
        prefetched = false;
    }
}

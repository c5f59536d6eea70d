// Stand-in for NetEase one-key login (com.netease.nis.quicklogin.utils) LoginUiHelper: the
// listener of a custom view on the login page.
package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

public class LoginUiHelper {
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }
}

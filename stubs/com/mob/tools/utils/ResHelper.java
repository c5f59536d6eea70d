// Stand-in for MobSDK tools (com.mob.tools.utils) ResHelper: screen size in pixels.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Returns pixel sizes for the system bars, the screen and views that have not been laid out. Bar
 * heights all go through getDimenByName, which reads a framework dimen by name and yields 0 when
 * it is absent. The adaptive navigation-bar height first asks hasNavigationBar, which compares the
 * display's real size with the area reported to the app, and only then picks the portrait or
 * landscape dimen.
 */
package com.jalnero.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**显示相关工具类
 * */
public class DisplayUtil {
    public static int getDimenByName(Context context, String keyName) {
        int result = 0;
        try {
            // Looks the name up in the framework's own package; an id of 0 means there is no such
            // dimen, so result stays 0.
            int resourceId = context.getResources().getIdentifier(keyName, "dimen", "android");
            if (resourceId > 0) {
                float sizeOne = Resources.getSystem().getDisplayMetrics().density;
                float sizeTwo = context.getResources().getDisplayMetrics().density;
                // Rescales from the context's density to the system's: a 96 px value read at
                // density 2.0, with system density 3.0, becomes round(96 * 3.0 / 2.0) = 144; when
                // the densities are equal the value is unchanged.
                result = Math.round(context.getResources().getDimensionPixelSize(resourceId) * sizeOne / sizeTwo);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        return result;
    }

    //获取导航栏高度
    public static int getNavigationBarHeight(Context context) {
        return getDimenByName(context, "navigation_bar_height");
    }

    //按横竖屏获取导航栏高度
    public static int getNavigationBarHeightAdaptive(Context context) {
        int notchHeight = 0;
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The cast needs an Activity; any other Context throws ClassCastException here.
        boolean hasNavigationBar = hasNavigationBar((Activity) context);
        String keyName = "navigation_bar_height";
        if (hasNavigationBar) {
            if (!portrait) {
                keyName = "navigation_bar_height_landscape";
            }
            notchHeight = getDimenByName(context, keyName);
        }
        return notchHeight;
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics gives the area available to the app, which can exclude system decorations, so
        // this may be smaller than the physical height.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        return getDimenByName(context, "status_bar_height");
    }

    //获取高度
    public static int getMeasuredViewHeight(final View view) {
        // UNSPECIFIED specs let the view report its preferred size free of parent limits, so the
        // result can differ from the size it gets in layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    //获取宽度
    public static int getMeasuredViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    //判断导航栏是否存在
    public static boolean hasNavigationBar(Activity activity){
        boolean adb = false;
        // A nonzero value of this global setting returns false at once; 0 is assumed when the
        // setting is unset.
        if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            //设备原始分辨率
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            int oldHeight = displayMetrics.heightPixels;
            int oldWidth = displayMetrics.widthPixels;

            //显示区分辨率
            DisplayMetrics home = new DisplayMetrics();
            display.getMetrics(home);
            int natailHeight = home.heightPixels;
            int wideWidth = home.widthPixels;

            //比较宽高
            if (oldWidth - wideWidth > 0 || oldHeight - natailHeight > 0){
                adb = true;
            }
        }
        return adb;
    }
}

/*
 * Static helpers that colour an activity window's status and navigation bars and switch the status
 * bar icons between light and dark.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Colours of the system bars for the album screens.
 */
public class StatusBarUtils {

    /**
     * Takes a colour resource, not a colour value, resolves it through ContextCompat, then passes
     * it to setStatusBarBackground.
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        setStatusBarBackground(activity, ContextCompat.getColor(activity, colorRes));
    }

    public static void setStatusBarBackground(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        // The window paints system bar backgrounds only with this flag, so without it the colour
        // set below would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, @ColorRes int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * @return false below Android 6, where the status bar icons cannot be made dark
     */
    public static boolean setStatusBarDarkFont(Activity activity, boolean darkFont) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and flips only the light-status-bar bit, so any other system UI
        // flags already set are kept.
        int flags = decor.getSystemUiVisibility();
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}

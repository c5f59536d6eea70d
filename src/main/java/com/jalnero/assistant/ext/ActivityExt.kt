/*
 * Status bar setup goes through one routine, and every other function here forwards its arguments
 * unchanged to ActivityExt.setStatusBar. That routine turns off translucent status, lets the
 * window draw the bar background, then edits the decor view's system UI flags, keeping any bits it
 * does not manage.
 */
package com.jalnero.assistant.ext

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar helpers. transparent lets the content draw under a transparent status bar; dark
 * asks for dark status bar icons (for a light background), from API 23.
 */
object ActivityExt {

    fun setStatusBar(activity: Activity, transparent: Boolean, dark: Boolean) {
        val window = activity.window
        // statusBarColor has no effect while translucent status is on, so that flag is cleared
        // first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Starting from the current flags keeps bits set elsewhere, such as navigation bar
        // settings.
        var flags = window.decorView.systemUiVisibility
        if (transparent) {
            window.statusBarColor = Color.TRANSPARENT
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            // Clearing both layout bits puts content back below the status bar; the bar colour is
            // left as it was.
            flags = flags and (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        }
        // The light status bar flag exists only from API 23, so on older devices the icon colour
        // stays as the system draws it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (dark) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        // All changes are written in one assignment, after both the layout and icon bits are
        // settled.
        window.decorView.systemUiVisibility = flags
    }

    fun setStatusBarMode(activity: Activity, transparent: Boolean, dark: Boolean) {
        setStatusBar(activity, transparent, dark)
    }
}

fun Activity.setStatusBar(transparent: Boolean, dark: Boolean) {
    ActivityExt.setStatusBar(this, transparent, dark)
}

fun Activity.setTransparentStatusBar(transparent: Boolean, dark: Boolean) {
    ActivityExt.setStatusBar(this, transparent, dark)
}

fun setImmersive(activity: Activity, transparent: Boolean, dark: Boolean) {
    ActivityExt.setStatusBar(activity, transparent, dark)
}

fun fitSystemWindows(activity: Activity, transparent: Boolean, dark: Boolean) {
    ActivityExt.setStatusBar(activity, transparent, dark)
}

/*
 * Every public entry point and top-level helper ends in the private show(), and only showLongToast
 * asks for the long duration. getColor is unrelated to toasts and just reads a colour resource.
 */
package com.jalnero.assistant.ext

import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

object ToastUtils {

    /**
     * A null context or an empty message shows nothing.
     */
    fun showToast(context: Context?, msg: CharSequence?) {
        show(context, msg, Toast.LENGTH_SHORT)
    }

    fun show(context: Context?, msg: CharSequence?) {
        show(context, msg, Toast.LENGTH_SHORT)
    }

    fun showLongToast(context: Context?, msg: CharSequence?) {
        show(context, msg, Toast.LENGTH_LONG)
    }

    /**
     * Passes a null theme, so theme attributes inside the colour resource are not resolved against
     * any theme.
     */
    fun getColor(resources: Resources, @ColorRes id: Int): Int {
        return ResourcesCompat.getColor(resources, id, null)
    }

    private fun show(context: Context?, msg: CharSequence?, duration: Int) {
        if (context == null || msg.isNullOrEmpty()) return
        // The application context is used, so the toast keeps no reference to the caller's
        // Activity.
        Toast.makeText(context.applicationContext, msg, duration).show()
    }
}

fun Context.toast(msg: CharSequence?) {
    ToastUtils.showToast(this, msg)
}

/**
 * Without this name the extension would compile to the same JVM signature as the top-level
 * showToast(Context?, CharSequence?) below and clash with it.
 */
@JvmName("showToastFor")
fun Context.showToast(msg: CharSequence?) {
    ToastUtils.showToast(this, msg)
}

fun showToast(context: Context?, msg: CharSequence?) {
    ToastUtils.showToast(context, msg)
}

fun showTip(context: Context?, msg: CharSequence?) {
    ToastUtils.showToast(context, msg)
}

fun showMessage(context: Context?, msg: CharSequence?) {
    ToastUtils.showToast(context, msg)
}

/*
 * Reads the device's ANDROID_ID through the App.instance content resolver on each access. It
 * returns an empty string when the value equals the constant below or when the lookup throws.
 */
package com.jalnero.assistant.util

import android.provider.Settings
import com.jalnero.assistant.App

object DeviceIdUtil {
    // An id equal to this value is treated as missing
    const val FALLBACK_ANDROID_ID = "9774d56d682e549c"

    val androidId: String
        get() = try {
            val id: String = Settings.Secure.getString(
                App.instance.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            if (FALLBACK_ANDROID_ID == id) "" else id
        } catch (e: Throwable) {
            ""
        }
}

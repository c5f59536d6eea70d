package com.jalnero.assistant.model.store

import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.jalnero.assistant.App
import com.jalnero.assistant.model.bean.SignSettingResp
import prefs.SpUtils

/**
 * App settings that outlive a logout: night mode, the web text zoom, and the last sign setting
 * the server sent (shown offline and used when the query fails).
 */
object SettingsStore {
    private val mGson by lazy { Gson() }

    /**
     * Setting it also applies it to AppCompat, so App re-applies the stored mode at start.
     */
    var nightMode: Int
        get() = SpUtils.getValue(SETTINGS, App.holder, KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO)
        set(value) {
            // The value is stored before it is applied. If the mode change recreates a running
            // activity, a read of nightMode already returns the new value.
            SpUtils.putValue(SETTINGS, App.holder, KEY_NIGHT_MODE, value)
            AppCompatDelegate.setDefaultNightMode(value)
        }

    //网页字体缩放, in percent
    fun getWebTextZoom(): Int = SpUtils.getValue(SETTINGS, App.holder, KEY_WEB_TEXT_ZOOM, 100)

    //打卡设置: an empty setting (every switch off) until the server has sent one
    fun getSignSetting(): SignSettingResp {
        val data: String = SpUtils.getValue(SETTINGS, App.holder, KEY_SIGN_SETTING, "")
        // Malformed JSON throws inside runCatching, and a null parse result also falls back.
        // Callers therefore never get null, only a setting with every field null.
        return runCatching { mGson.fromJson(data, SignSettingResp::class.java) }.getOrNull() ?: SignSettingResp()
    }

    fun saveSignSetting(setting: SignSettingResp?) {
        // Passing null deletes the key, so the next getSignSetting returns the empty default.
        if (setting == null) {
            SpUtils.removeValue(SETTINGS, App.holder, KEY_SIGN_SETTING)
        } else {
            SpUtils.putValue(SETTINGS, App.holder, KEY_SIGN_SETTING, mGson.toJson(setting))
        }
    }

    private const val SETTINGS = "settings"
    private const val KEY_NIGHT_MODE = "night_mode"
    private const val KEY_WEB_TEXT_ZOOM = "web_text_zoom"
    private const val KEY_SIGN_SETTING = "sign_setting"
}

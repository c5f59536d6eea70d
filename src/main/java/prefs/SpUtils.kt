package prefs

import android.content.Context
import app.assistant.clearPrefs
import app.assistant.getPref
import app.assistant.putPref
import app.assistant.removePref

/**
 * SharedPreferences by file name: the value type follows the default (or the value) given, as in
 * app.assistant's getPref / putPref.
 */
object SpUtils {

    /**
     * The default's type selects the stored type that is read, so a Boolean default reads a
     * boolean.
     */
    fun <T> getValue(fileName: String, context: Context, key: String, defaultValue: T): T =
        getPref(fileName, context, key, defaultValue)

    fun <T> putValue(fileName: String, context: Context, key: String, value: T) =
        putPref(fileName, context, key, value)

    /**
     * Removes one key and leaves the rest of the file as it is.
     */
    fun removeValue(fileName: String, context: Context, key: String) =
        removePref(fileName, context, key)

    fun clear(fileName: String, context: Context) = clearPrefs(fileName, context)
}

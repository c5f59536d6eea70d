/*
 * Thin helpers over SharedPreferences opened in private mode, with a file name that defaults to
 * DEFAULT_PREFS_NAME. getPref and putPref dispatch on the runtime type of the value, supporting
 * Boolean, String, Int, Long, Float and string sets.
 */
package app.assistant

import android.content.Context
import androidx.core.content.edit

const val DEFAULT_PREFS_NAME = "assistant"

@JvmOverloads
fun clearPrefs(filename: String = DEFAULT_PREFS_NAME, context: Context) {
  context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().clear().apply()
}

@Suppress("UNCHECKED_CAST")
@JvmOverloads
fun <T> getPref(filename: String = DEFAULT_PREFS_NAME, context: Context, key: String, defaultVal: T): T {
  return context.getSharedPreferences(filename, Context.MODE_PRIVATE).let {
    // The type of defaultVal picks the getter, so a default of 0 reads an Int and a Double default
    // throws IllegalArgumentException; a stored value of another type makes the platform getter
    // throw ClassCastException.
    return when (defaultVal) {
      is Boolean -> {
        it.getBoolean(key, defaultVal)
      }
      is String -> {
        it.getString(key, defaultVal)
      }
      is Int -> {
        it.getInt(key, defaultVal)
      }
      is Long -> {
        it.getLong(key, defaultVal)
      }
      is Float -> {
        it.getFloat(key, defaultVal)
      }
      is Set<*> -> {
        it.getStringSet(key, defaultVal as Set<String>)
      }
      else -> throw IllegalArgumentException("Unrecognized default value $defaultVal")
    } as T
  }
}

@Suppress("UNCHECKED_CAST")
@JvmOverloads
fun <T> putPref(
  filename: String = DEFAULT_PREFS_NAME,
  context: Context,
  key: String,
  value: T
) {
  // The KTX edit block ends with apply, so the write is asynchronous; an unsupported type throws
  // before apply is reached, and nothing is saved.
  context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    .edit {
      when (value) {
        is Boolean -> {
          putBoolean(key, value)
        }
        is String -> {
          putString(key, value)
        }
        is Int -> {
          putInt(key, value)
        }
        is Long -> {
          putLong(key, value)
        }
        is Float -> {
          putFloat(key, value)
        }
        is Set<*> -> {
          putStringSet(key, value as Set<String>)
        }
        else -> throw UnsupportedOperationException("Unrecognized value $value")
      }
    }
}

@JvmOverloads
fun removePref(filename: String = DEFAULT_PREFS_NAME, context: Context, key: String) {
  context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().remove(key).apply()
}

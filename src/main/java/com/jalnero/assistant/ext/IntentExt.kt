package com.jalnero.assistant.ext

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Puts one key-value pair into the intent under the extra type that matches the value; a null
 * value or an unsupported type puts nothing.
 */
fun Intent.putPairExtra(pair: Pair<String, Any?>): Intent {
    val (key, value) = pair
    // Order matters. String comes before CharSequence, Bundle before Parcelable, and Serializable
    // last, since String and boxed primitives are Serializable and would take the wider overload.
    when (value) {
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Short -> putExtra(key, value)
        is Byte -> putExtra(key, value)
        is Char -> putExtra(key, value)
        is CharSequence -> putExtra(key, value)
        is Bundle -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
    }
    // Returns the same intent so calls can be chained.
    return this
}

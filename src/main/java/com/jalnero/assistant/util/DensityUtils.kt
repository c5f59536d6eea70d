package com.jalnero.assistant.util

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * dp to px conversions with the system display density.
 */
object DensityUtils {

    /**
     * Read from the system resources on every call. For example, 16dp at density 2.75 is 44 px.
     */
    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    /**
     * The Int forms round to the nearest pixel: 10dp at 2.75 is 27.5, which becomes 28.
     */
    fun dp(dp: Int): Int = (dp * density).roundToInt()

    fun dp2px(dp: Float): Int = (dp * density).roundToInt()

    fun dpToPx(dp: Float): Float = dp * density

    fun dpToPx(dp: Int): Int = (dp * density).roundToInt()

    fun dpToPxInt(dp: Int): Int = (dp * density).roundToInt()

    fun toPx(dp: Float): Float = dp * density
}

/**
 * This many dp in px.
 */
val Float.dp2px: Float
    get() = DensityUtils.dpToPx(this)

fun Float.dp2px(): Float = DensityUtils.dpToPx(this)

package com.jalnero.assistant.util

import android.content.res.Resources

/**
 * dp转换成px
 */
fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
/**
 * px转换成dp
 */
fun pxToDp(px: Float): Float = px / Resources.getSystem().displayMetrics.density
/**
 * sp转换为px
 */
fun spToPx(sp: Float): Float = sp * Resources.getSystem().displayMetrics.scaledDensity
/**
 * px转换为sp
 */
fun pxToSp(px: Float): Float = px / Resources.getSystem().displayMetrics.scaledDensity
/**
 * 获取密度
 */
fun getDensity(): Float = Resources.getSystem().displayMetrics.density

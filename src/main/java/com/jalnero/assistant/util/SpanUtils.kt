/*
 * Builds styled text in one SpannableStringBuilder through chained calls. Each append, appendImage
 * or setSpace starts a new segment and records its start in segmentStart. The colour and click
 * setters then style the range from segmentStart to the current end, which is the segment added
 * last. create comes last: it puts the built text into the view and, when any click span was
 * added, turns on link handling.
 */
package com.jalnero.assistant.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Builds a TextView's text from segments. Style setters apply to the segment appended last;
 * create puts the text into the view.
 */
class SpanUtils private constructor(private val textView: TextView) {

    companion object {
        const val ALIGN_BOTTOM = 0
        const val ALIGN_BASELINE = 1
        const val ALIGN_CENTER = 2

        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }

    private val builder = SpannableStringBuilder()
    /**
     * Start offset of the segment appended last; a style setter called before any append covers
     * the empty range 0..0.
     */
    private var segmentStart = 0
    /**
     * Set by setClickSpan so that create installs LinkMovementMethod, without which ClickableSpans
     * get no taps.
     */
    private var hasClickSpan = false

    fun append(text: CharSequence): SpanUtils {
        segmentStart = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this colour.
        builder.setSpan(ForegroundColorSpan(color), segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(@ColorInt color: Int, underline: Boolean, onClick: () -> Unit): SpanUtils {
        hasClickSpan = true
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            // Replaces the default link look, so the span uses the given colour and underline
            // choice instead of the theme's link colour.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        }, segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Appends the drawable at its intrinsic size; align is ALIGN_BOTTOM, ALIGN_BASELINE or
     * ALIGN_CENTER.
     */
    fun appendImage(@DrawableRes resId: Int, align: Int = ALIGN_BOTTOM): SpanUtils {
        val drawable = ContextCompat.getDrawable(textView.context, resId) ?: return this
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // ALIGN_CENTER exists only from API 29, so on older devices a centre request falls back to
        // bottom alignment, as does any unknown align value.
        val verticalAlignment = when {
            align == ALIGN_BASELINE -> DynamicDrawableSpan.ALIGN_BASELINE
            align == ALIGN_CENTER && android.os.Build.VERSION.SDK_INT >= 29 -> DynamicDrawableSpan.ALIGN_CENTER
            else -> DynamicDrawableSpan.ALIGN_BOTTOM
        }
        segmentStart = builder.length
        // The image stands in for a single space character, which gives the span one character to
        // cover.
        builder.append(" ")
        builder.setSpan(ImageSpan(drawable, verticalAlignment), segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Appends an empty gap sizePx wide.
     */
    fun setSpace(sizePx: Int): SpanUtils {
        segmentStart = builder.length
        builder.append(" ")
        // As with images, one space is appended so the SpaceSpan has a character to replace.
        builder.setSpan(SpaceSpan(sizePx), segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        textView.text = builder
        if (hasClickSpan) {
            textView.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight keeps a tapped span from flashing the default selection
            // colour.
            textView.highlightColor = Color.TRANSPARENT
        }
        return builder
    }

    /**
     * Reports width pixels to the layout and draws nothing, so the covered space shows as an empty
     * gap of exactly that width.
     */
    private class SpaceSpan(private val width: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
        }
    }
}

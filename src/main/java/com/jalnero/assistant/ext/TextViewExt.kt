package com.jalnero.assistant.ext

import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.util.SpanUtils

/**
 * Resolves a colour resource id without a theme, the same as getCompatColor.
 */
fun Resources.getColorFromAttr(@ColorRes id: Int): Int = ResourcesCompat.getColor(this, id, null)

fun Resources.getCompatColor(@ColorRes id: Int): Int = ResourcesCompat.getColor(this, id, null)

/**
 * Makes each link text found in the view's text tappable, in colorRes; a text that does not
 * occur is skipped.
 */
fun setClickableSpans(textView: TextView, links: Array<Pair<String, () -> Unit>>, @ColorRes colorRes: Int) {
    val color = textView.resources.getCompatColor(colorRes)
    // Spans already on the text are copied into the new one.
    val spannable = SpannableString(textView.text)
    for ((linkText, action) in links) {
        // Only the first occurrence of each link text becomes tappable.
        val start = spannable.indexOf(linkText)
        if (start < 0) continue
        spannable.setSpan(linkSpan(color, action), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    textView.text = spannable
    // ClickableSpan only receives taps with this movement method set.
    textView.movementMethod = LinkMovementMethod.getInstance()
    // A transparent highlight hides the press colour on links.
    textView.highlightColor = Color.TRANSPARENT
}

fun TextView.setClickableText(linkText: String, @ColorRes colorRes: Int, action: () -> Unit) {
    setClickableSpans(this, arrayOf(linkText to action), colorRes)
}

private fun linkSpan(@ColorInt color: Int, action: () -> Unit) = object : ClickableSpan() {
    override fun onClick(widget: View) = action()

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        // The link is drawn in the given colour without an underline.
        ds.isUnderlineText = false
    }
}

/**
 * The text in textColor with the icon before it (iconAtStart) or after it, spaceSize dp apart.
 * A null icon shows the text alone.
 */
fun TextView.bindSpanText(
    text: String?,
    @DrawableRes iconRes: Int?,
    @ColorInt textColor: Int,
    iconAtStart: Boolean = false,
    spaceSize: Int = 4
) {
    bindTextAndIcon(text, iconRes, textColor, iconAtStart, spaceSize)
}

/**
 * The text with the icon before it (iconAtStart) or after it, spaceSize dp apart. A null icon
 * shows the text alone.
 */
fun TextView.bindSpanTextWithIcon(
    text: String?,
    @DrawableRes iconRes: Int?,
    iconAtStart: Boolean = false,
    spaceSize: Int = 4
) {
    // No colour is given, so the text gets no foreground colour span.
    bindTextAndIcon(text, iconRes, null, iconAtStart, spaceSize)
}

/**
 * The text with the icon before it; an empty text sets emptyVisibility on the view instead.
 * isBoldLeftDrawable also shows the text in bold.
 */
fun TextView.setTextWithIcon(
    text: String?,
    @DrawableRes iconRes: Int?,
    isBoldLeftDrawable: Boolean = false,
    emptyVisibility: Int = View.GONE
) {
    // Both null and empty text hide the view by default.
    if (text.isNullOrEmpty()) {
        visibility = emptyVisibility
        return
    }
    visibility = View.VISIBLE
    // isFakeBoldText applies to the whole paint. Passing false resets it on a reused view.
    paint.isFakeBoldText = isBoldLeftDrawable
    // The icon always goes at the start, with a 4 dp gap.
    bindTextAndIcon(text, iconRes, null, true, 4)
}

fun TextView.setTextWithColor(text: String, @ColorRes colorRes: Int) {
    this.text = text
    setTextColor(resources.getCompatColor(colorRes))
}

private fun TextView.bindTextAndIcon(
    text: String?,
    @DrawableRes iconRes: Int?,
    @ColorInt textColor: Int?,
    iconAtStart: Boolean,
    spaceSize: Int
) {
    val spans = SpanUtils.with(this)
    fun appendText() {
        // A null text is appended as empty, so the icon alone still shows.
        spans.append(text ?: "")
        if (textColor != null) spans.setForegroundColor(textColor)
    }
    if (iconRes == null) {
        appendText()
    } else if (iconAtStart) {
        // The gap is added after the icon here and before it in the else branch, so it always lies
        // between icon and text.
        spans.appendImage(iconRes, SpanUtils.ALIGN_CENTER).setSpace(DensityUtils.dp(spaceSize))
        appendText()
    } else {
        appendText()
        spans.setSpace(DensityUtils.dp(spaceSize)).appendImage(iconRes, SpanUtils.ALIGN_CENTER)
    }
    spans.create()
}

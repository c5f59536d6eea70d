/*
 * Shows a title that, when required, is prefixed by a colored marker, all rendered as one spanned
 * text. The title and isRequired setters both re-render at once, while prefix and color changes
 * only appear on the next render. XML attributes seed all four values at inflation.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.jalnero.assistant.R
import com.jalnero.assistant.util.SpanUtils

class RequiredTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    @ColorInt
    private var prefixColor = Color.parseColor("#f54a45")

    private var prefix: CharSequence? = null

    /**
     * Changing this re-renders the current title with or without the marker.
     */
    var isRequired: Boolean = true
        set(value) {
            field = value
            setText(title, value)
        }

    var title: CharSequence? = null
        set(value) {
            field = value
            setText(value, isRequired)
        }

    init {
        attrs?.let {
            // Read order matters: prefix and color are set before title and isRequired, because
            // those two setters render at once and would otherwise use the defaults.
            val ta = context.theme.obtainStyledAttributes(it, R.styleable.RequiredTextView, 0, 0)
            val prefixID = ta.getResourceId(R.styleable.RequiredTextView_requiredPrefix, 0)
            // A resource reference with an id above zero is resolved through resources; otherwise
            // the attribute's literal text is used.
            prefix = if (prefixID > 0) resources.getText(prefixID) else ta.getText(
                R.styleable.RequiredTextView_requiredPrefix
            )
            prefixColor =
                ta.getColor(R.styleable.RequiredTextView_requiredPrefixColor, prefixColor)

            val titleID = ta.getResourceId(R.styleable.RequiredTextView_requiredTitle, 0)
            title = if (titleID > 0) resources.getText(titleID) else ta.getText(
                R.styleable.RequiredTextView_requiredTitle
            )

            isRequired = ta.getBoolean(R.styleable.RequiredTextView_isRequired, isRequired)
            ta.recycle()
        }
    }

    fun setPrefix(prefix: CharSequence? = null, @ColorInt prefixColor: Int) {
        this.prefix = prefix
        this.prefixColor = prefixColor
    }

    /**
     * A null prefix falls back to "*" and a null title to an empty string, so "Name" becomes
     * "*Name" with only the marker colored; SpanUtils is bound to this view to build the spanned
     * text.
     */
    fun setText(title: CharSequence? = null, isRequired: Boolean = true) {
        if (isRequired) {
            SpanUtils
                .with(this)
                .append(prefix ?: "*")
                .setForegroundColor(prefixColor)
                .append(title ?: "")
                .create()
        } else {
            // With one argument this resolves to the framework setText, so the title shows as
            // plain text with no marker.
            setText(title)
        }
    }
}

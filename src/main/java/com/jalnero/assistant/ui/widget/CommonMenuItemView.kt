/*
 * Menu row widget with a title, a subtitle edit field, a description, a selector icon and a
 * separator line, configured from XML attributes. Setters push each value straight into the
 * inflated child views, so inflation runs before attribute parsing. Tapping the subtitle field
 * invokes onChooseClickListener, which is read at click time, so the listener may be assigned
 * after construction.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.util.ViewClickUtils
import kotlin.jvm.JvmOverloads

class CommonMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Read on every click; null means taps do nothing.
     */
    var onChooseClickListener: (() -> Unit)? = null

    /**
     * True shows the view with VISIBLE, and false hides it with GONE so it takes no space.
     * Declared defaults skip the setter, so they reach the views only through attributes or a
     * later assignment.
     */
    var showSeparate: Boolean = true
        set(value) {
            field = value
            findViewById<View>(R.id.item_lineView).visibility = if (value) View.VISIBLE else View.GONE
        }

    var showChoose: Boolean = true
        set(value) {
            field = value
            findViewById<AppCompatImageView>(R.id.image_select_view).visibility = if (value) View.VISIBLE else View.GONE
        }

    var showDescription: Boolean = false
        set(value) {
            field = value
            findViewById<TextView>(R.id.text_description_view).visibility = if (value) View.VISIBLE else View.GONE
        }

    var title: CharSequence? = null
        set(value) {
            field = value
            findViewById<RequiredTextView>(R.id.text_title_view).title = value
        }

    var isRequired: Boolean = true
        set(value) {
            field = value
            findViewById<RequiredTextView>(R.id.text_title_view).isRequired = value
        }

    /**
     * The getter ignores the stored field and returns the view's current text, so changes made in
     * the view are seen.
     */
    var subtitle: CharSequence? = null
        get() {
            val string = findViewById<AppCompatEditText>(R.id.text_subtitle_view).text.toString()
            return string
        }
        set(value) {
            field = value
            findViewById<AppCompatEditText>(R.id.text_subtitle_view).setText(value)
        }

    /**
     * The declared default isn't applied to the view; only later assignments set the text colour.
     */
    var subtitleColor: Int = Color.parseColor("#1f2329")
        set(value) {
            field = value
            findViewById<AppCompatEditText>(R.id.text_subtitle_view).setTextColor(value)
        }

    var hintSubtitle: CharSequence? = null
        set(value) {
            field = value
            findViewById<AppCompatEditText>(R.id.text_subtitle_view)?.hint = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_menu_item_view, this, true)
        attrs?.let {
            val typedArr = context.theme.obtainStyledAttributes(attrs, R.styleable.CommonMenuItemView, 0, 0)
            // Indexes 3, 1 and 2 drive the separator, selector and description flags, with the
            // same defaults as the properties.
            showSeparate = typedArr.getBoolean(3, true)
            showChoose = typedArr.getBoolean(1, true)
            showDescription = typedArr.getBoolean(2, false)
            // For the title, subtitle and hint, a positive resource id is resolved through
            // resources; otherwise the raw attribute text, possibly null, is used.
            var resId = typedArr.getResourceId(5, 0)
            title = if (resId > 0) {
                context.resources.getText(resId)
            } else {
                typedArr.getText(5)
            }
            resId = typedArr.getResourceId(4, 0)
            subtitle = if (resId > 0) {
                context.resources.getText(resId)
            } else {
                typedArr.getText(4)
            }
            resId = typedArr.getResourceId(0, 0)
            hintSubtitle= if (resId > 0) {
                context.resources.getText(resId)
            } else {
                typedArr.getText(0)
            }
            typedArr.recycle()
        }
        // Runs whether or not attributes were supplied.
        setupViews()
    }

    private fun setupViews() {
        ViewClickUtils.onViewClick(findViewById<AppCompatEditText>(R.id.text_subtitle_view)) {
            onChooseClickListener?.invoke()
        }
    }

}

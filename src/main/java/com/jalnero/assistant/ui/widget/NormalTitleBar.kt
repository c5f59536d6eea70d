/*
 * Builds a 44dp bar entirely in code. The init block adds a square back icon at the start edge and
 * a one-line bold title across the full width. The public setters then change the title text,
 * replace the back action or hide the icon.
 */
package com.jalnero.assistant.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * Title bar with a back button on the left and a centred title. Until a listener is set, back
 * finishes the hosting activity.
 */
class NormalTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backView: ImageView
    private val titleView: TextView

    init {
        // The same dp(44) value sets the bar height and the back icon's square, and it pads the
        // title on both sides.
        val barHeight = dp(44)
        minimumHeight = barHeight
        // A background from XML attributes or a style is kept; white is used only when none was
        // given.
        if (background == null) setBackgroundColor(Color.WHITE)

        backView = ImageView(context).apply {
            setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setColorFilter(Color.parseColor("#1F2329"))
            scaleType = ImageView.ScaleType.CENTER
            // The safe cast makes this do nothing when the context is not an Activity.
            setOnClickListener { (context as? Activity)?.finish() }
        }
        addView(backView, LayoutParams(barHeight, barHeight, Gravity.START or Gravity.CENTER_VERTICAL))

        titleView = TextView(context).apply {
            setTextColor(Color.parseColor("#1F2329"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            maxLines = 1
            // Padding of one bar height on both sides keeps the text centred on the whole bar and
            // clear of the back icon, even when the icon is hidden.
            setPadding(barHeight, 0, barHeight, 0)
        }
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.CENTER))
    }

    fun setTitleText(text: CharSequence?) {
        titleView.text = text
    }

    /**
     * Replaces the finish-the-activity action set in init.
     */
    fun setOnBackListener(listener: View.OnClickListener) {
        backView.setOnClickListener(listener)
    }

    fun setBackVisibility(visible: Boolean) {
        backView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Converts dp to pixels and truncates; for example, 44 at density 2.0 gives 88.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}

package com.jalnero.assistant.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text shown folded to a few lines; a tap unfolds it and another tap folds it again.
 */
class SpannableFoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var folded = true

    init {
        maxLines = FOLD_LINES
        setOnClickListener {
            folded = !folded
            // Int.MAX_VALUE lifts the limit. Each tap flips between FOLD_LINES and no limit,
            // starting folded.
            maxLines = if (folded) FOLD_LINES else Int.MAX_VALUE
        }
    }

    companion object {
        private const val FOLD_LINES = 4
    }
}

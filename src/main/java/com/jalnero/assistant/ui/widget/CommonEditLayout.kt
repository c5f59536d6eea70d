/*
 * Compound input widget that inflates a title, an edit field and a character counter, then
 * configures them from XML attributes. Each property setter writes straight into its child view,
 * so the layout must be inflated before any setter runs. When attributes are given, a length
 * filter caps the input and a text watcher keeps the counter showing count/max.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalnero.assistant.R
import kotlin.jvm.JvmOverloads

class CommonEditLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * The default null is stored without running the setter, so the title view is only touched on
     * assignment.
     */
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

    private var hintText: CharSequence? = null
        set(value) {
            field = value
            findViewById<AppCompatEditText>(R.id.input_edit_view).hint = value
        }

    /**
     * No backing field: reads and writes go straight to the edit view, and the getter yields null
     * if that view is missing.
     */
    var inputText: String?
        get() {
            return findViewById<AppCompatEditText>(R.id.input_edit_view)?.text?.toString()
        }
        set(value) {
            findViewById<AppCompatEditText>(R.id.input_edit_view)?.setText(value)
        }

    private val maxLines: Int
        get() = findViewById<AppCompatEditText>(R.id.input_edit_view).maxLines

    private val minLines: Int
        get() = findViewById<AppCompatEditText>(R.id.input_edit_view).minLines

    init {
        // Must come first, because every setter called below looks up a child of this inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_common_eidt, this, true)
        attrs?.let {
            val typedArr = context.theme
                .obtainStyledAttributes(attrs, R.styleable.CommonEditLayout, 0, 0)
            // A positive resource id is resolved through resources; otherwise the raw attribute
            // text, possibly null, is used.
            var resId = typedArr.getResourceId(6, 0)
            title = if (resId > 0) {
                context.resources.getText(resId)
            } else {
                typedArr.getText(6)
            }
            // Falls back to the current value, true.
            isRequired = typedArr.getBoolean(
                2,
                isRequired
            )
            resId = typedArr.getResourceId(1, 0)
            hintText = if (resId > 0) {
                context.resources.getText(resId)
            } else {
                typedArr.getText(1)
            }
            // Index 0 is tried as a drawable first and is only read as a colour when that is null.
            val inputViewBg = typedArr.getDrawable(0)
            if (inputViewBg != null) {
                findViewById<LinearLayoutCompat>(R.id.input_edit_layout)
                    .setBackgroundDrawable(inputViewBg)
            } else {
                val inputViewBgColor = typedArr.getColor(
                    0,
                    Color.TRANSPARENT
                )
                // Any colour other than TRANSPARENT (0) is applied; TRANSPARENT is skipped.
                if (inputViewBgColor != Color.TRANSPARENT) {
                    findViewById<LinearLayoutCompat>(R.id.input_edit_layout)
                        .setBackgroundColor(inputViewBgColor)
                }
            }
            // Min lines, max lines and max length each default to 3.
            setMinLines(typedArr.getInteger(5, 3))
            setMaxLines(typedArr.getInteger(4, 3))
            val maxLength = typedArr.getInteger(3, 3)
            setupMaxLength(maxLength)
            typedArr.recycle()
        }
    }

    private fun setMinLines(value: Int) {
        findViewById<AppCompatEditText>(R.id.input_edit_view).minLines = value
    }

    private fun setMaxLines(value: Int) {
        findViewById<AppCompatEditText>(R.id.input_edit_view).maxLines = value
    }

    private fun setupMaxLength(maxLength: Int) {
        // Assigning a new array replaces any existing filters; with the default of 3, a fourth
        // character is rejected.
        val filterArray: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(maxLength))
        findViewById<AppCompatEditText>(R.id.input_edit_view).filters = filterArray
        // Initial reading, for example "0/3" with the default limit.
        findViewById<TextView>(R.id.char_count_textview).text = "0/$maxLength"
        findViewById<AppCompatEditText>(R.id.input_edit_view).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A null sequence counts as 0; typing "ab" under a limit of 3 shows "2/3".
                val count = p0?.length ?: 0
                findViewById<TextView>(R.id.char_count_textview).text = "$count/$maxLength"
            }
            override fun afterTextChanged(p0: Editable?) {}
        })
    }

}

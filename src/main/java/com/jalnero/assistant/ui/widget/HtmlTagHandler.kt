/*
 * Extends Html.fromHtml by adding text for list tags and spans for strike tags as the parser
 * reports each opening and closing tag. strikeStart carries the open strike position from the
 * opening call to the closing call.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

/**
 * Handles the tags Html.fromHtml leaves out: list items become lines starting with a bullet in
 * the text colour, and del/s/strike text is struck through.
 */
class HtmlTagHandler(
    private val context: Context,
    private val textColors: ColorStateList?
) : Html.TagHandler {

    /**
     * -1 means no strike tag is open. A nested opening tag moves the start, so the inner one
     * decides the range.
     */
    private var strikeStart = -1

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        // Lower-cased so tags match in any case.
        when (tag.lowercase()) {
            "ul", "ol" -> if (!opening) ensureNewLine(output)
            "li" -> if (opening) {
                ensureNewLine(output)
                val start = output.length
                output.append("• ")
                // A null textColors leaves the bullet uncoloured.
                textColors?.let {
                    output.setSpan(ForegroundColorSpan(it.defaultColor), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            "del", "s", "strike" -> if (opening) {
                strikeStart = output.length
            } else if (strikeStart in 0..output.length) {
                output.setSpan(StrikethroughSpan(), strikeStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                strikeStart = -1
            }
        }
    }

    private fun ensureNewLine(output: Editable) {
        if (output.isNotEmpty() && output[output.length - 1] != '\n') {
            output.append('\n')
        }
    }
}

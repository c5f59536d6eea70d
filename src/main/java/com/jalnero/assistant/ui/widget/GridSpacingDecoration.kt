/*
 * Gives a four-column grid a left gap of `3f.dp2px` pixels before every item except the first in
 * each row; no other side gets an offset.
 */
package com.jalnero.assistant.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.util.dp2px

class GridSpacingDecoration : RecyclerView.ItemDecoration() {

    val spanCount: Int = 4
    val spacing: Int = 3f.dp2px.toInt()

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // The column comes from the adapter position, so position 5 gives column 1 and a gap; a
        // view with no position (-1) gives column -1 and also gets the gap.
        val column = position % spanCount
        outRect.left = if (column == 0) 0 else spacing
    }
}

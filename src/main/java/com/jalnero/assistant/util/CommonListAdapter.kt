/*
 * Shows a list of strings as vertical, centred text rows, one row per entry, built in code without
 * a layout file. Each row's click listener reads the holder's current position. It then closes the
 * given dialog, if there is one, and passes that index to onSelected, so the callback runs after
 * the dismiss has been requested.
 */
package com.jalnero.assistant.util

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.ui.dialog.BaseNiceDialog

/**
 * One centred text row per entry. Tapping a row closes the dialog and reports the row's index.
 */
class CommonListAdapter(
    private val list: List<String>,
    private val dialog: BaseNiceDialog?,
    private val onSelected: ((index: Int) -> Unit)?
) : RecyclerView.Adapter<CommonListAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        /**
         * A vertical LinearLayoutManager is supplied only when the RecyclerView has no layout
         * manager, so a manager the caller set is kept.
         */
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val metrics = parent.resources.displayMetrics
        val textView = TextView(parent.context).apply {
            // Each row is full width and 52dp tall, converted with the display density; at density
            // 3, for example, that is 156 px.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, metrics).toInt()
            )
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#1F2329"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = list[position]
        holder.textView.setOnClickListener {
            // The index is read at click time instead of using the bound position, because rows
            // can move after binding. NO_POSITION, as for a row being removed, makes the tap do
            // nothing.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            dialog?.dismissAllowingStateLoss()
            onSelected?.invoke(index)
        }
    }

    override fun getItemCount(): Int = list.size
}

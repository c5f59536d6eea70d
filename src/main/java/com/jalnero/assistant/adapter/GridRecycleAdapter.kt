/*
 * Lists dictionary entries by name and colours blue the entry whose dictName equals
 * App.instance.selected, leaving the others dark grey. A tap writes the entry's name to both
 * App.instance.selected and seleted_postname. It then rebinds every row so the highlight follows
 * the tap.
 */
package com.jalnero.assistant.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.DictData

/**
 * The post types of one category; a tap makes the type the chosen one (App.selected, shown as
 * App.seleted_postname) and marks it.
 */
class GridRecycleAdapter(
    private val context: Context,
    private var list: List<DictData>
) : RecyclerView.Adapter<GridRecycleAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Does not notify; the caller must refresh the rows itself.
     */
    fun setList(list: List<DictData>) {
        this.list = list
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val textView = holder.itemView.findViewById<TextView>(R.id.tv_category)
        textView.text = item.dictName
        // Selection is compared by name, so entries sharing a dictName are highlighted together.
        val selected = item.dictName == App.instance.selected
        textView.setTextColor(context.resources.getColor(if (selected) R.color.text_3370FF else R.color.text_333))
        holder.itemView.setOnClickListener {
            App.instance.selected = item.dictName
            App.instance.seleted_postname = item.dictName
            // Every row is rebound so the previous selection loses its colour.
            notifyDataSetChanged()
        }
    }
}

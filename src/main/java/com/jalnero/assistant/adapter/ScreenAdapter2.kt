/*
 * A multi-select tag list over plain strings that works like the PostDialogData version. selectTag
 * keys are the tag strings, with true as a presence marker. An empty map is drawn as 不限 selected.
 * A tap toggles the tag, tapping 不限 clears every selection, and notifyDataSetChanged redraws all
 * rows from the map.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("SetTextI18n")
class ScreenAdapter2 : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_screen) {
    /**
     * Only the keys matter; a deselected tag is removed rather than set to false.
     */
    var selectTag: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    val noFilterStr = "不限"

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: String) {
        var itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tvTagtext).text = item
        // An empty map highlights just the 不限 row.
        if (selectTag.size == 0) {
            if (noFilterStr == item) {
                itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = true
                itemView.findViewById<ImageView>(R.id.img_show).visibility = View.VISIBLE
            } else {
                if (selectTag.containsKey(item)) {
                    itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = true
                    itemView.findViewById<ImageView>(R.id.img_show).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = false
                    itemView.findViewById<ImageView>(R.id.img_show).visibility = View.GONE
                }
            }
        } else if (selectTag.containsKey(item)) {
            itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = true
            itemView.findViewById<ImageView>(R.id.img_show).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = false
            itemView.findViewById<ImageView>(R.id.img_show).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvTagtext).setOnClickListener {
            if (selectTag.containsKey(item)) {
                selectTag.remove(item)
            } else {
                selectTag[item] = true
            }
            // Clearing after the toggle leaves the map empty whether or not 不限 was already
            // present.
            if (noFilterStr == item) {
                selectTag.clear()
            }
            // Every row is rebound, since a tap can change any row's state.
            notifyDataSetChanged()
        }
    }
}

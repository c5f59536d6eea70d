/*
 * A multi-select tag list for PostDialogData filter options. selectTag holds the chosen options
 * keyed by dictName, and an empty map is drawn as "不限" (no limit) selected. A click toggles the
 * tapped tag, and a click on 不限 empties the map. notifyDataSetChanged then rebinds every row, so
 * each row's highlight follows the map. The public selectTag is where callers read the result or
 * preset a selection.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PostDialogData
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("SetTextI18n")
class ScreenAdapter : BaseQuickAdapter<PostDialogData, BaseViewHolder>(R.layout.item_screen) {
    /**
     * Keys are dictName, so items sharing a name share one selection. Values are new
     * PostDialogData built from that dictName and postType.
     */
    var selectTag: ConcurrentHashMap<String, PostDialogData> = ConcurrentHashMap()
    val noFilterStr = "不限"

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: PostDialogData) {
        var itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tvTagtext).text = item.dictName
        // Names over five characters drop to 11sp; a six-character name gets 11sp and a
        // five-character one 14sp.
        if (item.dictName.length > 5)
            itemView.findViewById<TextView>(R.id.tvTagtext).textSize = 11f
        else
            itemView.findViewById<TextView>(R.id.tvTagtext).textSize = 14f
        // With nothing selected, only the 不限 row is highlighted and its check image shown.
        if (selectTag.size == 0) {
            if (noFilterStr == item.dictName) {
                itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = true
                itemView.findViewById<ImageView>(R.id.img_show).visibility = View.VISIBLE
            } else {
                if (selectTag.containsKey(item.dictName)) {
                    itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = true
                    itemView.findViewById<ImageView>(R.id.img_show).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = false
                    itemView.findViewById<ImageView>(R.id.img_show).visibility = View.GONE
                }
            }
        } else if (selectTag.containsKey(item.dictName)) {
            itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = true
            itemView.findViewById<ImageView>(R.id.img_show).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tvTagtext).isSelected = false
            itemView.findViewById<ImageView>(R.id.img_show).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvTagtext).setOnClickListener {
            if (selectTag.containsKey(item.dictName)) {
                selectTag.remove(item.dictName)
            } else {
                selectTag[item.dictName] = PostDialogData(item.dictName, item.postType)
            }
            // The clear runs after the toggle, so tapping 不限 with {A, B} adds 不限 and then empties
            // the map. The map therefore ends empty whatever its prior state.
            if (noFilterStr == item.dictName) {
                selectTag.clear()
            }
            // A full refresh is needed because one tap can change the highlight of any row,
            // including 不限.
            notifyDataSetChanged()
        }
    }
}

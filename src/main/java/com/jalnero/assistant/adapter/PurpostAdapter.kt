/*
 * Shows visit purposes as a single-choice list whose selection lives in the adapter itself rather
 * than in a shared store.
 */
package com.jalnero.assistant.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PurposeData
import kotlinx.android.synthetic.main.item_qrs.view.*

/**
 * Visit purposes with one of them ticked; a tap moves the tick.
 */
class PurpostAdapter : BaseQuickAdapter<PurposeData, BaseViewHolder>(R.layout.item_qrs) {

    // Index of the ticked row; it starts at 0, so the first purpose is ticked until a tap, and
    // being public it can be read or preset from outside.
    var mPosition = 0

    override fun convert(helper: BaseViewHolder, item: PurposeData) {
        helper.itemView.run {
            projectName.text = item.value
            val selected = helper.adapterPosition == mPosition
            img_floor.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            projectName.isSelected = selected
            rlzxing.setOnClickListener {
                mPosition = helper.adapterPosition
                // A full rebind is needed so the previously ticked row loses its tick.
                notifyDataSetChanged()
            }
        }
    }
}

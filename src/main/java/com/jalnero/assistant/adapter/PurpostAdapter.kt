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

    private var position = 0

    val mPosition: Int get() = position

    fun setMPosition(mPosition: Int) {
        position = mPosition
    }

    override fun convert(helper: BaseViewHolder, item: PurposeData) {
        helper.itemView.run {
            projectName.text = item.value
            val selected = helper.adapterPosition == position
            img_floor.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            projectName.isSelected = selected
            rlzxing.setOnClickListener {
                position = helper.adapterPosition
                notifyDataSetChanged()
            }
        }
    }
}

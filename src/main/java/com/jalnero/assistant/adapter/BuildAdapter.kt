/*
 * Lists buildings as single-choice rows: mPosition marks the selected row, which shows img_floor
 * and a selected name. A tap records the item and position, persists the index through
 * UserInfoStore, and refreshes the whole list so only the new row stays marked.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.FkListBean
import com.jalnero.assistant.model.store.UserInfoStore
import kotlinx.android.synthetic.main.item_qrs.view.*

@SuppressLint("SetTextI18n")
class BuildAdapter : BaseQuickAdapter<FkListBean, BaseViewHolder>(R.layout.item_qrs) {

    // Starts at 0, so the first row is marked before any tap.
    var mPosition = 0
    // Null until the user taps a row; only this class sets it.
    var selectItem: FkListBean? = null
        private set

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: FkListBean) {
        helper.itemView.run {
            projectName.text = item.floorname
            if (mPosition == helper.adapterPosition) {
                helper.setVisible(R.id.img_floor, true)
                projectName.isSelected = true
            } else {
                helper.setVisible(R.id.img_floor, false)
                projectName.isSelected = false
            }

            rlzxing.setOnClickListener {
                selectItem = item
                mPosition = helper.adapterPosition
                UserInfoStore.setBuildPositon(helper.adapterPosition)
                img_floor.visibility = View.VISIBLE
                projectName.isSelected = true
                notifyDataSetChanged()
            }
        }
    }
}

/*
 * Binds CountBean names into item_qrs rows and keeps exactly one row, the one at mPosition,
 * highlighted by showing img_floor and selecting projectName. Tapping a row's rlzxing stores that
 * row's position and redraws the whole list, so the row that was highlighted before is rebound
 * plain.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.CountBean
import kotlinx.android.synthetic.main.item_qrs.view.*

@SuppressLint("SetTextI18n")
class CountAdapter : BaseQuickAdapter<CountBean, BaseViewHolder>(R.layout.item_qrs) {

    // Starts at 0, so the first row shows as selected before any tap.
    var mPosition = 0

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: CountBean) {
        with(helper.itemView){
            projectName.text = item.name
            //这里对当前选中的item做样式更换处理
            if (mPosition == helper.adapterPosition){
                helper.setVisible(R.id.img_floor, true)
                projectName.isSelected = true
            }else {
                helper.setVisible(R.id.img_floor, false)
                projectName.isSelected = false
            }

            rlzxing.setOnClickListener {
                mPosition = helper.adapterPosition
                img_floor.visibility = View.VISIBLE
                projectName.isSelected = true
                notifyDataSetChanged()
            }
        }
    }
}

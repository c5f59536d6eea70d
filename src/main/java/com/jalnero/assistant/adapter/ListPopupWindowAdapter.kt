/*
 * Shows ListPopupData entries, highlighting those whose isSelected flag is set with blue text on a
 * pale blue background. A tap only passes the entry to the onItemClick callback. The adapter never
 * changes isSelected, so the callback's owner must update the flags and refresh the rows.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import kotlinx.android.synthetic.main.item_type.view.*

/**
 * Rows of a ListPopup; the entry marked isSelected is highlighted and a tap hands the entry to
 * onItemClick.
 */
@SuppressLint("SetTextI18n")
class ListPopupWindowAdapter(private val onItemClick: (ListPopupData) -> Unit) :
    BaseQuickAdapter<ListPopupData, BaseViewHolder>(R.layout.item_type) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: ListPopupData) {
        // Both branches set text and background colours, so a recycled row never keeps the other
        // state's look.
        if (item.isSelected) {
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.text0089FF))
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_EBF6FF))
        } else {
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.white))
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_1F2329))
        }
        helper.itemView.tv_typename.text = item.text
        // The listener sits on the text view, so only taps on the label reach onItemClick.
        helper.itemView.tv_typename.setOnClickListener { onItemClick(item) }
    }
}

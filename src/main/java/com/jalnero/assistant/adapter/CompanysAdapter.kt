/*
 * Binds project report cards. The status label is styled in three layered steps, each overriding
 * the last: a default "not filled" style, a "filled" style when isCover is true, then a count of
 * people who filled when subReportNum is nonzero. Edit visibility follows setAllowEdit. The two
 * figures come from the recruitment fields when businessType contains "recruit", otherwise from
 * the employed and entry counts.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.getColorFromAttr
import com.jalnero.assistant.model.bean.ProjectReport
import kotlinx.android.synthetic.main.item_companylist.view.*

/** 项目工单列表
 */
@SuppressLint("SetTextI18n")
class CompanysAdapter :
    BaseQuickAdapter<ProjectReport, BaseViewHolder>(R.layout.item_companylist) {
    // Defaults to true. It is read on each bind, so a change shows only once rows are rebound.
    private var isAllowEdit: Boolean = true
    // Returns the adapter itself so the call can be chained after construction.
    fun setAllowEdit(isAllowEdit: Boolean = true): CompanysAdapter {
        this.isAllowEdit = isAllowEdit; return this
    }

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: ProjectReport) {
        helper.itemView.projectName.setText(item.projectName)
        // Every label property is reset at the start of each bind because rows are recycled.
        // Without this, a row could keep the selected state or colors of the report it showed
        // before.
        helper.itemView.tv_status_daily.isSelected = false
        helper.itemView.tv_status_daily.setText("未填写")
        helper.itemView.tv_status_daily.setTextColor(
            helper.itemView.context.resources.getColorFromAttr(
                R.color.color_E6A23C
            )
        )
        helper.itemView.tv_status_daily.setBackground(helper.itemView.context.getDrawable(R.drawable.shape_bg_3_daily_status_2))
        if (item.isCover) {
            helper.itemView.tv_status_daily.isSelected = true
            helper.itemView.tv_status_daily.setTextColor(
                helper.itemView.context.resources.getColorFromAttr(
                    R.color.color_67C23A
                )
            )
            helper.itemView.tv_status_daily.setText("已填写")
            helper.itemView.tv_status_daily.setBackground(helper.itemView.context.getDrawable(R.drawable.shape_bg_3_daily_status))
        }
        // A nonzero count wins over isCover for text and color; for example, 3 shows "3人已填写". The
        // background becomes fully transparent, while isSelected keeps what the isCover step set.
        if (item.subReportNum != 0) {
            helper.itemView.tv_status_daily.setText(item.subReportNum.toString() + "人已填写")
            helper.itemView.tv_status_daily.setTextColor(
                helper.itemView.context.resources.getColorFromAttr(
                    R.color.color_main
                )
            )
            helper.itemView.tv_status_daily.setBackgroundColor(Color.argb(0, 0, 0, 0))
        }
        if (isAllowEdit) {
            helper.itemView.ll_edit.visibility = View.VISIBLE
        } else {
            helper.itemView.ll_edit.visibility = View.GONE
        }
        //招聘需求
        if (item.businessType.contains("recruit")) {
            helper.itemView.businessType.text = "招聘需求"
            helper.itemView.tv_zaizhi.text = "需求人数"
            helper.itemView.tv_shiji.text = "实际入职人数"
            // isEmpty catches both null and empty strings, so a missing count shows "--人" rather
            // than "null人".
            if (!TextUtils.isEmpty(item.zpRequireNum)) {
                helper.itemView.tv_acquire.text = item.zpRequireNum + "人"
            } else {
                helper.itemView.tv_acquire.text = "--人"
            }
            if (!TextUtils.isEmpty(item.zpActualNum)) {
                helper.itemView.tv_actual.text = item.zpActualNum + "人"
            } else {
                helper.itemView.tv_actual.text = "--人"
            }
        } else {
            //在职人数入职人数
            helper.itemView.businessType.text = "在职及离职情况"
            helper.itemView.tv_zaizhi.text = "在职人数"
            helper.itemView.tv_shiji.text = "入职人数"
            if (!TextUtils.isEmpty(item.empJobNum)) {
                helper.itemView.tv_acquire.text = item.empJobNum + "人"
            } else {
                helper.itemView.tv_acquire.text = "--人"
            }
            if (!TextUtils.isEmpty(item.empEntryNum)) {
                helper.itemView.tv_actual.text = item.empEntryNum + "人"
            } else {
                helper.itemView.tv_actual.text = "--人"
            }
        }
    }
}

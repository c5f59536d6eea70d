/*
 * Fills each career-history row from its record: company, post and leaving reason as given, salary
 * with a per-month unit suffix, and start and end dates formatted as year-month-day.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PerEmpCareerVO
import kotlinx.android.synthetic.main.item_archives_career.view.*
import w3.WheelPickerBase

@SuppressLint("SetTextI18n")
class ArchivesCareerAdapter :
    BaseQuickAdapter<PerEmpCareerVO, BaseViewHolder>(R.layout.item_archives_career) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, vo: PerEmpCareerVO) {
        helper.itemView.run {
            career_company.text = vo.companyName
            career_post.text = vo.position
            career_leave_reson.text = vo.leavingReason
            career_salary.text = vo.salary.toString() + "元/月"

            // Dates arrive in seconds, so 1600000000 becomes 1600000000000 milliseconds before
            // formatting; a null date leaves this text view untouched.
            vo.startDate?.toLong()?.let { career_start.text = WheelPickerBase.formatDateTime(it * 1000, "yyyy-MM-dd") }

            vo.endDate?.toLong()?.let { career_end.text = WheelPickerBase.formatDateTime(it * 1000, "yyyy-MM-dd") }
        }
    }
}

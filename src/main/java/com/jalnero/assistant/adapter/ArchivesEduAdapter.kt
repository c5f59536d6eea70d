/*
 * Fills each education row from its record: school, major, diploma and degree as given, plus start
 * and end dates built from second-based timestamps and formatted as year-month-day.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PerEmpEduVO
import kotlinx.android.synthetic.main.item_archives_edu.view.*
import w3.WheelPickerBase

@SuppressLint("SetTextI18n")
class ArchivesEduAdapter :
    BaseQuickAdapter<PerEmpEduVO, BaseViewHolder>(R.layout.item_archives_edu) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, vo: PerEmpEduVO) {
        helper.itemView.run {
            edu_school.text = vo.school
            edu_major.text = vo.major
            edu_diploma.text = vo.diploma
            edu_degree.text = vo.degree
            // Seconds times 1000 give the milliseconds that formatDateTime takes.
            vo.startDate?.toLong()?.let { edu_start.text = WheelPickerBase.formatDateTime(it * 1000, "yyyy-MM-dd") }

            // The end date comes from the endTime field; a null value leaves this text view
            // unchanged.
            vo.endTime?.toLong()?.let { edu_end.text = WheelPickerBase.formatDateTime(it * 1000, "yyyy-MM-dd") }
        }
    }
}

package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.PageTransRecord

/**
 * 日报列表: the date (a two-day report's "first,second" dates are shown joined by "至"), the
 * writer, and whether it is saved ("1", still editable) or submitted.
 */
@SuppressLint("SetTextI18n")
class PaperAdapter : BaseQuickAdapter<PageTransRecord, BaseViewHolder>(R.layout.item_paper) {

    override fun convert(helper: BaseViewHolder, item: PageTransRecord) {
        // Only "1" counts as saved; every other status, null included, shows as submitted.
        val saved = item.status == "1"
        // E.g. "a,b" shows as "a 至 b"; a one-day date is shown as it is.
        helper.setText(R.id.tv_daily_date, item.dailyDate?.replace(",", " 至 ") ?: "")
            .setText(R.id.tv_daily_name, item.empName ?: "")
            .setText(R.id.tv_daily_status, if (saved) "已保存" else "已提交")
            .setTextColor(R.id.tv_daily_status, ToastUtils.getColor(mContext.resources, if (saved) R.color.color_E6A23C else R.color.color_67C23A))
    }
}

/*
 * Collects a daily report split into two entry lists, one for the morning and one for the
 * afternoon, plus a report date and two free-text fields. Entries are added through showaddDaily
 * dialogs. Each dialog's confirm callback appends to the matching adapter's data and redraws the
 * list. The next button checks that both lists have entries. It then posts "slide_project" on
 * LiveEventBus and saves the two text fields to UserInfoStore. The picked date is kept in birth as
 * epoch seconds, so the picker reopens on the last confirmed day.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomChildAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.wheel.WheelDatePickerDialog
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.showaddDaily
import kotlinx.android.synthetic.main.fragment_chiefreport.*
import java.util.Date

class ChiefReportFragment : BaseVmFragment<PaperModel>() {
    companion object {
        fun newInstance(): com.jalnero.assistant.ui.fragment.ChiefReportFragment {
            var fragment = com.jalnero.assistant.ui.fragment.ChiefReportFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutRes() = R.layout.fragment_chiefreport

    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog
    /**
     * Epoch seconds of the last confirmed date; 0 means nothing was picked yet, so the picker
     * opens on the current time.
     */
    private var birth: Long = 0

    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java
    private lateinit var adapterOneMon: CustomChildAdapter
    private lateinit var adapterOneAfter: CustomChildAdapter

    override fun initView() {
        super.initView()

        tv_next.setOnClickListener {
            // An empty morning list stops here with a toast and the afternoon list is not checked;
            // nothing is posted or saved until both checks pass.
            if(adapterOneMon.data.isEmpty())
            {
                ToastUtils.showToast(activity!!,"请完善上午时段的日报 ")
                return@setOnClickListener
            }
            if(adapterOneAfter.data.isEmpty())
            {
                ToastUtils.showToast(activity!!,"请完善下午时段的日报")
                return@setOnClickListener
            }

            LiveEventBus.get("slide_project", String::class.java).post("slide_project")
            // The text fields are stored only after both lists pass the checks, right after the
            // slide event is posted.
            UserInfoStore.setunfinish(edt_unfinish.text.toString())
            UserInfoStore.setneedToCoordinate(edt_needto.text.toString())
        }
        tv_date.text="${CommonUtil.formatDateWithWeekday(Date().time)}"
        ll_date_halfday.setOnClickListener {
            var n = Date()

            // birth is stored in seconds
            if (birth > 0) {
                // Converts seconds back to milliseconds: birth 86400 gives n.time 86400000.
                n.time = birth * 1000
            }
            // A new dialog is built on every click, so its range, title and selected date are set
            // again each time.
            wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
            wheelDatePickerBottomDialog.setYearRange(1960, 2200);
            wheelDatePickerBottomDialog.setTitle(" ");
            wheelDatePickerBottomDialog.setSelectedDate(n);

            wheelDatePickerBottomDialog.setOnDateScrollListener{

            }
            wheelDatePickerBottomDialog.setOnDateConfirmListener{
                val mBirthString = it.format("yyyy-MM-dd EEEE")
                // Integer division drops the sub-second part; a time of 1500 ms would store 1.
                birth = it.getDate().getTime() / 1000
                tv_date.text=mBirthString
            }
            wheelDatePickerBottomDialog.show();
        }

        tv_addContent.setOnClickListener {
            showaddDaily(childFragmentManager, activity!!, "row_1", onConfirm = { adapterOneMon.data.add(it); adapterOneMon.notifyDataSetChanged() })
        }
        tv_one_after.setOnClickListener {
            showaddDaily(childFragmentManager, activity!!, "row_2", onConfirm = { adapterOneAfter.data.add(it); adapterOneAfter.notifyDataSetChanged() })
        }
        // The adapters are assigned after the click listeners are registered; the listeners read
        // them only when clicked, after initView has finished.
        adapterOneMon = CustomChildAdapter()
        adapterOneMon.bindToRecyclerView(recy_one_mon)
        adapterOneAfter = CustomChildAdapter()
        adapterOneAfter.bindToRecyclerView(recy_one_after)

    }

}

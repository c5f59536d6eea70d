/*
 * Collects a daily report in four time-slot lists plus a start and end date, then hands it off
 * when the next button is tapped. initView wires every control. The next button checks that each
 * of the four CustomChildAdapter lists has at least one row, posts two LiveEventBus events and
 * saves the two free-text fields to UserInfoStore. Each add button opens showaddDaily with its own
 * row key. Both date labels open a WheelDatePickerDialog, and the two pickers share one stored
 * selection in birth.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomChildAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.RowData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.wheel.WheelDatePickerDialog
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.showaddDaily
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker
import java.util.ArrayList
import java.util.Date
import com.jeremyliao.liveeventbus.LiveEventBus

class GeneralReportFragment : BaseVmFragment<PaperModel>() {
    companion object {
        fun newInstance(): GeneralReportFragment {
            val args = Bundle()
            val fragment = GeneralReportFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var oneMon: MutableList<RowData> = ArrayList()

    private var oneAfter: MutableList<RowData> = ArrayList()

    private var twoMon: MutableList<RowData> = ArrayList()

    private var twoAfter: MutableList<RowData> = ArrayList()

    // Selected date in seconds since the epoch
    private var birth: Long = 0
    /**
     * Reassigned to a new dialog on every tap of either date row, so only the most recently
     * created instance is kept.
     */
    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog
    override fun layoutRes() = R.layout.fragment_generalreport

    override fun initView() {
        super.initView()
        requireView().findViewById<LinearLayout>(R.id.tv_next).setOnClickListener {
            // The checks run in order and only the first empty list is reported; any empty list
            // ends the click with a toast before any event is posted or any text is saved.
            if (adapterOneMon.data.isEmpty()) {
                ToastUtils.showToast(activity!!, "请完善上午时段的日报 ")
                return@setOnClickListener
            }
            if (adapterOneAfter.data.isEmpty()) {
                ToastUtils.showToast(activity!!, "请完善下午时段的日报")
                return@setOnClickListener
            }
            if (adapterContract.data.isEmpty()) {
                ToastUtils.showToast(activity!!, "请完善上午时段的日报")
                return@setOnClickListener
            }
            if (adapterTwoAfter.data.isEmpty()) {
                ToastUtils.showToast(activity!!, "请完善下午时段的日报")
                return@setOnClickListener
            }
            // The slide_project event is posted first and the chosen start time second, both from
            // inside the run block with AnalyticsTracker as receiver.
            AnalyticsTracker.run {
                LiveEventBus.get("slide_project", String::class.java)
                    .post("slide_project")
                // The label text is read at tap time, so it holds either the default set below or
                // the last date confirmed in the start picker.
                val time = requireView().findViewById<TextView>(R.id.tv_starttime).text
                LiveEventBus.get("time", CharSequence::class.java).post(time)
            }
            // Both fields are read as they stand at tap time and saved after the events are
            // posted; an empty field is saved as an empty string.
            UserInfoStore.setunfinish(requireView().findViewById<EditText>(R.id.edt_unfinish).text.toString())
            UserInfoStore.setneedToCoordinate(requireView().findViewById<EditText>(R.id.edt_needToCoordinate).text.toString())
        }
        // The start label defaults to one day before now (60*60*24*1000 = 86,400,000 ms back) and
        // the end label to now; only a confirmed picker choice replaces them.
        requireView().findViewById<TextView>(R.id.tv_starttime).text =
            "" + CommonUtil.formatDateWithWeekday(Date().time - 60 * 60 * 24 * 1000)
        requireView().findViewById<TextView>(R.id.tv_endtime).text =
            "" + CommonUtil.formatDateWithWeekday(Date().time)
        requireView().findViewById<LinearLayout>(R.id.ll_starttime).setOnClickListener {
            val selectedDate = Date()
            // birth stays 0 until a date is confirmed, so the first opening starts on the current
            // date; after that the stored seconds are turned back into milliseconds, e.g. 5 s
            // becomes 5,000 ms.
            if (birth > 0) {
                selectedDate.time = birth * 1000
            }
            wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
                .apply {
                    setYearRange(1960, 2200)
                    setTitle(" ")
                    setSelectedDate(selectedDate)
                    setOnDateScrollListener {
                    }
                    setOnDateConfirmListener { picker ->
                        val birthdayStr = picker.format("yyyy-MM-dd EEEE")
                        // Dividing by 1000 drops the milliseconds, e.g. 5,432 ms is stored as 5 s
                        // and the next opening starts at 5,000 ms.
                        birth = picker.date.time / 1000
                        requireView().findViewById<TextView>(R.id.tv_starttime).text =
                            birthdayStr
                    }
                }
            wheelDatePickerBottomDialog.show()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_endtime).setOnClickListener {
            val selectedDate = Date()
            // Reads the same birth as the start picker, so this dialog opens on whichever date was
            // confirmed last in either picker.
            if (birth > 0) {
                selectedDate.time = birth * 1000
            }
            wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
                .apply {
                    setYearRange(1960, 2200)
                    setTitle(" ")
                    setSelectedDate(selectedDate)
                    setOnDateScrollListener {
                    }
                    setOnDateConfirmListener { picker ->
                        val birthdayStr = picker.format("yyyy-MM-dd EEEE")
                        // Confirming here overwrites birth too, and the start picker reads that
                        // value the next time it opens.
                        birth = picker.date.time / 1000
                        requireView().findViewById<TextView>(R.id.tv_endtime).text =
                            birthdayStr
                    }
                }
            wheelDatePickerBottomDialog.show()
        }

        requireView().findViewById<TextView>(R.id.tv_addContent).setOnClickListener {
            // Each add button passes its own key, row_1 through row_4, to showaddDaily together
            // with the child fragment manager.
            showaddDaily(childFragmentManager, activity!!, "row_1")
        }
        requireView().findViewById<TextView>(R.id.tv_one_after).setOnClickListener {
            showaddDaily(childFragmentManager, activity!!, "row_2")
        }
        requireView().findViewById<TextView>(R.id.tv_adddaily).setOnClickListener {
            showaddDaily(childFragmentManager, activity!!, "row_3")
        }
        requireView().findViewById<TextView>(R.id.tv_after).setOnClickListener {
            showaddDaily(childFragmentManager, activity!!, "row_4")
        }
        // The adapters are created after the click listeners are set, but clicks only arrive once
        // initView has returned, so all four are initialized before the next-button check reads
        // them.
        adapterContract = CustomChildAdapter()
        adapterContract.bindToRecyclerView(requireView().findViewById(R.id.recy))
        adapterTwoAfter = CustomChildAdapter()
        adapterTwoAfter.bindToRecyclerView(requireView().findViewById(R.id.recy_two_after))
        adapterOneMon = CustomChildAdapter()
        adapterOneMon.bindToRecyclerView(requireView().findViewById(R.id.recy_one_mon))
        adapterOneAfter = CustomChildAdapter()
        adapterOneAfter.bindToRecyclerView(requireView().findViewById(R.id.recy_one_after))
    }

    private lateinit var adapterTwoAfter: CustomChildAdapter
    private lateinit var adapterOneAfter: CustomChildAdapter
    private lateinit var adapterContract: CustomChildAdapter

    private lateinit var adapterOneMon: CustomChildAdapter

    /**
     * Supplies PaperModel's class to BaseVmFragment, matching the type argument it is declared
     * with.
     */
    override fun viewModelClass(): Class<PaperModel> {
        return PaperModel::class.java
    }
}

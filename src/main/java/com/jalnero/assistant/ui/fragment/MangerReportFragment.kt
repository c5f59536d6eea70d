/*
 * Builds a daily report screen split into four time slots. Each slot has its own list of RowData
 * entries, shown in a RecyclerView and filled through showaddDaily dialogs. A date label at the
 * top starts at today and can be changed with a wheel date picker, which keeps the chosen day in
 * birth as seconds. The next button checks that every slot has at least one entry, then posts
 * "down" on the slide_project event channel and saves the two free-text fields to UserInfoStore.
 * initView wires all of this, and it must assign the four adapters before any click handler reads
 * them.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Date

class MangerReportFragment : BaseVmFragment<PaperModel>() {



    override fun layoutRes(): Int = R.layout.fragment_mangeryreport
    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java

    private lateinit var mAdapter9: CustomChildAdapter
    private lateinit var mAdapter10: CustomChildAdapter
    private lateinit var mAdapter11: CustomChildAdapter
    private lateinit var mAdapter12: CustomChildAdapter


    private var list9 = mutableListOf<RowData>()
    private var list10 = mutableListOf<RowData>()



    companion object {
        fun newInstance(): MangerReportFragment {
            val fragment = MangerReportFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
    private var list11 = mutableListOf<RowData>()
    private var list12 = mutableListOf<RowData>()
    /**
     * Created anew on each tap of the date label, so the only thing carried between openings is
     * the date kept in birth.
     */
    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog
    /**
     * Selected date in seconds since the epoch. 0 means no date has been confirmed yet, so the
     * picker opens on the current time.
     */
    private  var birth = 0L
    private var pageIndex: Int = 0
    override fun initView() {
        super.initView()

        // Shows today with its weekday until the user confirms another date; birth stays 0 until
        // then.
        requireView().findViewById<TextView>(R.id.tv_managedate).setText(CommonUtil.formatDateWithWeekday(Date().time))
        requireView().findViewById<TextView>(R.id.tv_managedate).setOnClickListener {

            val instance = Date()
            if (birth > 0) {
                // Turns the stored seconds back into milliseconds, e.g. birth 1700000000 becomes
                // 1700000000000 ms, so the picker reopens on the last confirmed day.
                instance.time = birth * 1000
            }

            wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!).apply {

                setYearRange(1960, 2200)
                setTitle(" ")
                setSelectedDate(instance)
                setOnDateScrollListener {   }

                setOnDateConfirmListener {

                    val proStartTimes= it.format("yyyy-MM-dd EEEE")
                        // Integer division drops the milliseconds, e.g. 1700000000999 ms is stored
                        // as 1700000000.
                        birth = it.date.time / 1000
                    requireView().findViewById<TextView>(R.id.tv_managedate).setText(proStartTimes)
                }
            }
            wheelDatePickerBottomDialog.show()
        }

        // These checks read mAdapter9 to mAdapter12, which are assigned further down in initView.
        // This works because the listener only runs on a click after initView has returned; a
        // lateinit read before assignment would throw.
        requireView().findViewById<LinearLayout>(R.id.tv_next).setOnClickListener {

            // Slots are checked in order and only the first empty one is reported. The handler
            // then returns without posting the event or saving the text fields.
            if(mAdapter9.data.isEmpty()){
                ToastUtils.showToast(activity!!,"请完善9:00-11:00时段的日报 ")
                return@setOnClickListener
            }

            if(mAdapter10.data.isEmpty()){
                ToastUtils.showToast(activity!!,"请完善11:00-14:00时段的日报")
                return@setOnClickListener
            }

            if(mAdapter11.data.isEmpty()){
                ToastUtils.showToast(activity!!,"请完善14:00-16:00时段的日报")
                return@setOnClickListener
            }

            if(mAdapter12.data.isEmpty()){
                ToastUtils.showToast(activity!!,"请完善16:00-18:00时段的日报")
                return@setOnClickListener
            }

            // Reached only when all four slots hold entries. The event is posted before the two
            // text fields are written to UserInfoStore.
            LiveEventBus.get("slide_project", String::class.java).post("down")

            UserInfoStore.setneedToCoordinate(requireView().findViewById<EditText>(R.id.edt_needtocoordinate).text.toString())
            UserInfoStore.setunfinish(requireView().findViewById<EditText>(R.id.edt_unfinish).text.toString())

        }
        mAdapter9 = CustomChildAdapter()
        mAdapter9.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy910))
        mAdapter10 = CustomChildAdapter()
        mAdapter10.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy10))
        mAdapter11 = CustomChildAdapter()
        mAdapter11.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy11))
        mAdapter12 = CustomChildAdapter()
        mAdapter12.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy12))

        requireView().findViewById<TextView>(R.id.tv_addContent9).setOnClickListener{
            // The key string picks the slot for the dialog. On confirm, the RowData is appended to
            // the adapter's own list and the whole list is redrawn, with no check for duplicates.
            showaddDaily(childFragmentManager,activity!!,"row_1", onConfirm = { mAdapter9.data.add(it); mAdapter9.notifyDataSetChanged() })
        }
        requireView().findViewById<TextView>(R.id.tv_addContent10).setOnClickListener{
            showaddDaily(childFragmentManager,activity!!,"row_2", onConfirm = { mAdapter10.data.add(it); mAdapter10.notifyDataSetChanged() })
        }
        requireView().findViewById<TextView>(R.id.tv_addContent11).setOnClickListener{
            showaddDaily(childFragmentManager,activity!!,"row_3", onConfirm = { mAdapter11.data.add(it); mAdapter11.notifyDataSetChanged() })
        }
        requireView().findViewById<TextView>(R.id.tv_addContent12).setOnClickListener{
            showaddDaily(childFragmentManager,activity!!,"row_4", onConfirm = { mAdapter12.data.add(it); mAdapter12.notifyDataSetChanged() })
        }
    }
}

/*
 * Runs a daily work-report screen: the user picks a report date, adds entries to hourly time
 * slots, and then presses "next" to move on. Each slot has a CustomChildAdapter bound to its own
 * RecyclerView. The slots before 9:00 and after 18:00 sit on optional cards that are shown or
 * hidden by add and delete controls. The "next" handler checks each required slot in time order.
 * It then posts a slide event and the chosen date text on LiveEventBus, and saves two free-text
 * fields to UserInfoStore.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomChildAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.showMessage
import com.jalnero.assistant.model.bean.Row
import com.jalnero.assistant.model.bean.RowData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.wheel.WheelDatePickerDialog
import com.jalnero.assistant.util.formatDateWithWeekday
import com.jalnero.assistant.util.showaddDaily
import com.jalnero.assistant.util.showDeleteDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Date

class DailyReportFragment : BaseVmFragment<PaperModel>() {

    companion object {
        /**
         * Attaches an empty Bundle, so the fragment has an arguments object even though no keys
         * are set or read here.
         */
        fun newInstance() = DailyReportFragment().apply { arguments = Bundle() }
    }

    private var pageIndex = 0

    /**
     * Holds the picked date in seconds since the epoch. 0 means nothing has been confirmed yet, so
     * the picker opens on the current time.
     */
    private var birth: Long = 0

    /**
     * The number in each adapter's name is the slot's starting hour. There is no 12 adapter, so
     * the checks and add buttons jump from the 11:00 slot to the 13:00 slot.
     */
    private lateinit var mAdapter8: CustomChildAdapter
    private lateinit var mAdapter9: CustomChildAdapter


    private lateinit var mAdapter10: CustomChildAdapter
    private lateinit var mAdapter11: CustomChildAdapter
    private lateinit var mAdapter13: CustomChildAdapter
    private lateinit var mAdapter14: CustomChildAdapter
    private lateinit var mAdapter15: CustomChildAdapter
    private lateinit var mAdapter16: CustomChildAdapter
    private lateinit var mAdapter17: CustomChildAdapter
    private lateinit var mAdapter18: CustomChildAdapter
    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog

    private var row: Row = Row()

    private var list8 = mutableListOf<RowData>()
    private var list9 = mutableListOf<RowData>()
    private var list10 = mutableListOf<RowData>()
    private var list11 = mutableListOf<RowData>()
    private var list13 = mutableListOf<RowData>()
    private var list14 = mutableListOf<RowData>()
    private var list15 = mutableListOf<RowData>()
    private var list16 = mutableListOf<RowData>()
    private var list17 = mutableListOf<RowData>()
    private var list18 = mutableListOf<RowData>()

    override fun initView() {
        super.initView()
        val tv_starttime = getView()?.findViewById<TextView>(R.id.tv_starttime)
        // Starts with today's date formatted with its weekday. birth stays 0 until a date is
        // confirmed, so this label and birth can describe different things until then.
        tv_starttime?.text =
            "" + Date().time.formatDateWithWeekday()
        tv_starttime?.setOnClickListener {
            val date = Date().apply {
                // Converts stored seconds back to milliseconds. For example, birth 1,700,000,000
                // becomes 1,700,000,000,000 ms.
                if (birth > 0) this.time = (birth * 1000)
            }
            // A new dialog is built on every click, so the lateinit field only ever points at the
            // most recent one. activity!! throws if the fragment is not attached.
            wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
            wheelDatePickerBottomDialog.setYearRange(1960, 2200)
            wheelDatePickerBottomDialog.setTitle(" ")
            wheelDatePickerBottomDialog.setSelectedDate(date)
            wheelDatePickerBottomDialog.setOnDateScrollListener {

            }
            wheelDatePickerBottomDialog.setOnDateConfirmListener { picker ->
                val d = picker.format("yyyy-MM-dd EEEE")
                birth = picker.date.time / 1000
                getView()?.findViewById<TextView>(R.id.tv_starttime)?.text = d
            }
            wheelDatePickerBottomDialog.show()

        }

        //9点前日报
        getView()?.findViewById<LinearLayout>(R.id.ll_addnine)?.setOnClickListener {
            // The visibility of cardview8 is the only thing that decides whether "next" requires
            // entries before 9:00.
            getView()?.findViewById<CardView>(R.id.cardview8)?.visibility = View.VISIBLE
            getView()?.findViewById<LinearLayout>(R.id.ll_addnine)?.visibility = View.GONE
        }
        getView()?.findViewById<LinearLayout>(R.id.ll_add18)?.setOnClickListener {
            getView()?.findViewById<CardView>(R.id.card18)?.visibility = View.VISIBLE
            getView()?.findViewById<LinearLayout>(R.id.ll_add18)?.visibility = View.GONE
        }

        // This handler hides the card and restores the add row before opening the dialog. It does
        // not clear mAdapter8, so any entries stay in the adapter and are skipped by validation
        // while the card is hidden.
        getView()?.findViewById<TextView>(R.id.tv_delete_8)?.setOnClickListener {
            getView()?.findViewById<CardView>(R.id.cardview8)?.visibility = View.GONE
            getView()?.findViewById<LinearLayout>(R.id.ll_addnine)?.visibility = View.VISIBLE
            showDeleteDialog(childFragmentManager, activity!!)
        }

        // The dialog is opened before the card is hidden, but both happen within this same click.
        // The hiding does not wait on the dialog's result.
        getView()?.findViewById<TextView>(R.id.tv_delete_18)?.setOnClickListener {
            showDeleteDialog(childFragmentManager, activity!!)
            getView()?.findViewById<CardView>(R.id.card18)?.visibility = View.GONE
            getView()?.findViewById<LinearLayout>(R.id.ll_add18)?.visibility = View.VISIBLE
        }

        // Checks stop at the first empty slot and show only that slot's message. Nothing is posted
        // or stored in that case. For example, if cardview8 is hidden and mAdapter9 is empty, the
        // 9:00-10:00 message appears and the handler returns. The adapters are lateinit and
        // assigned further down in initView; that is fine because a click can only arrive after
        // initView has finished.
        getView()?.findViewById<LinearLayout>(R.id.tv_next)?.setOnClickListener { it ->
            if (getView()?.findViewById<CardView>(R.id.cardview8)?.visibility == View.VISIBLE) {
                if (mAdapter8.data.isEmpty()) {
                    showMessage(activity!!, "请完善9:00之前的日报 ")
                    return@setOnClickListener
                }
            }

            if (mAdapter9.data.isEmpty()) {
                showMessage(activity!!, "请完善9:00-10:00时段的日报 ")
                return@setOnClickListener
            }
            if (mAdapter10.data.isEmpty()) {
                showMessage(activity!!, "请完善10:00-11:00时段的日报")
                return@setOnClickListener
            }
            if (mAdapter11.data.isEmpty()) {
                showMessage(activity!!, "请完善11:00-12:00时段的日报")
                return@setOnClickListener
            }

            if (mAdapter13.data.isEmpty()) {
                showMessage(activity!!, "请完善13:00-14:00时段的日报")
                return@setOnClickListener
            }
            if (mAdapter14.data.isEmpty()) {
                showMessage(activity!!, "请完善14:00-15:00时段的日报")
                return@setOnClickListener
            }
            if (mAdapter15.data.isEmpty()) {
                showMessage(activity!!, "请完善15:00-16:00时段的日报")
                return@setOnClickListener
            }
            if (mAdapter16.data.isEmpty()) {
                showMessage(activity!!, "请完善16:00-17:00时段的日报")
                return@setOnClickListener
            }
            if (mAdapter17.data.isEmpty()) {
                showMessage(activity!!, "请完善17:00-18:00时段的日报")
                return@setOnClickListener
            }
            // Like the slot before 9:00, the slot after 18:00 is required only while its card is
            // shown.
            if (getView()?.findViewById<CardView>(R.id.card18)?.visibility == View.VISIBLE) {
                if (mAdapter18.data.isEmpty()) {
                    showMessage(activity!!, "请完善18:00之后时段的日报 ")
                    return@setOnClickListener
                }
            }

            // broadcast the page slide and the selected date
            LiveEventBus.get("slide_project", String::class.java).post("down")

            // Posts the label's current text, which is either today's formatted date or the last
            // confirmed pick. It is not rebuilt from birth.
            LiveEventBus.get("time", CharSequence::class.java).post(getView()?.findViewById<TextView>(R.id.tv_starttime)?.text)

            // Both text fields are saved only after every check has passed and both events have
            // been posted. An early return leaves the stored values unchanged.
            UserInfoStore.setneedToCoordinate(getView()?.findViewById<EditText>(R.id.edt_needToCoordinate)?.text.toString())
            UserInfoStore.setunfinish(getView()?.findViewById<EditText>(R.id.edt_unfinish)?.text.toString())
        }

        // mAdapter9 is bound to recy910, unlike the others whose view ids match their hour
        // numbers.
        mAdapter9 = CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy910)) }
        mAdapter8 = CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy8)) }
        mAdapter10 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy10)) }
        mAdapter11 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy11)) }
        mAdapter14 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy14)) }
        mAdapter13 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy13)) }
        mAdapter15 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy15)) }
        mAdapter16 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy16)) }
        mAdapter17 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy17)) }
        mAdapter18 =
            CustomChildAdapter().apply { bindToRecyclerView(getView()?.findViewById<RecyclerView>(R.id.recy18)) }


        getView()?.findViewById<TextView>(R.id.tv_addContent8)?.setOnClickListener {
            // The row keys run from row_0 to row_9 in slot order: row_0 is the slot before 9:00,
            // row_4 is 13:00-14:00, and row_9 is the slot after 18:00. Any code that matches these
            // keys to adapters has to follow this same order.
            showaddDaily(childFragmentManager, activity!!, "row_0")

        }
        getView()?.findViewById<TextView>(R.id.tv_add9_11)?.setOnClickListener {
            showaddDaily(childFragmentManager, activity!!, "row_1")

        }

        getView()?.findViewById<TextView>(R.id.tv_addContent10)?.setOnClickListener {

            showaddDaily(childFragmentManager, activity!!, "row_2")

        }
        getView()?.findViewById<TextView>(R.id.tv_addContent11)?.setOnClickListener {
            showaddDaily(childFragmentManager, activity!!, "row_3")

        }
        getView()?.findViewById<TextView>(R.id.tv_addContent13)?.setOnClickListener {

            showaddDaily(childFragmentManager, activity!!, "row_4")

        }
        getView()?.findViewById<TextView>(R.id.tv_addContent14)?.setOnClickListener {

            showaddDaily(childFragmentManager, activity!!, "row_5")

        }
        getView()?.findViewById<TextView>(R.id.tv_addContent15)?.setOnClickListener {

            showaddDaily(childFragmentManager, activity!!, "row_6")

        }
        getView()?.findViewById<TextView>(R.id.tv_addContent16)?.setOnClickListener {

            showaddDaily(childFragmentManager, activity!!, "row_7")

        }
        getView()?.findViewById<TextView>(R.id.tv_addContent17)?.setOnClickListener {

            showaddDaily(childFragmentManager, activity!!, "row_8")

        }
        getView()?.findViewById<TextView>(R.id.tv_addContent18)?.setOnClickListener {

            showaddDaily(childFragmentManager, activity!!, "row_9")

        }

    }



    /**
     * This layout must contain every view id that initView looks up. A missing id makes its lookup
     * return null, so that listener or binding is silently skipped.
     */
    override fun layoutRes(): Int = R.layout.fragment_dailyreport

    /**
     * PaperModel is the view-model type handed to BaseVmFragment. No code in this fragment calls
     * it directly.
     */
    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java


}

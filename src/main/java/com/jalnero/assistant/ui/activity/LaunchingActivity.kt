/*
 * Builds and sends a visitor invite. initView clears VisitorCacheUtil, starts loading earlier
 * visitors, purposes and building permissions, and wires the pickers and buttons. The purpose and
 * address dialogs answer through the "purpose", "purposeid", "addresstext" and "floorId" messages.
 * Those messages set the ids that launch checks. CustomeridActivity and the history list change
 * the visitor and copy cache and report back through "copy_finish" and "visitorCount". A
 * successful launch clears the cache, posts "visitorlist" and closes the screen.
 */
package com.jalnero.assistant.ui.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.HistoryAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.BuildData
import com.jalnero.assistant.model.bean.PQRSData
import com.jalnero.assistant.model.bean.PurposeData
import com.jalnero.assistant.ui.viewmodel.HistoryVisitorModel
import com.jalnero.assistant.ui.viewmodel.LaunchModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.VisitorCacheUtil
import com.jalnero.assistant.util.showAccessBuildingsAddressUtils
import com.jalnero.assistant.util.showpurposeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Calendar
import java.util.Locale

/**
 * Invites visitors: the purpose, the building floor they may enter, the visit time and at least
 * one visitor are required; colleagues may be copied. Visitors are typed in or ticked from earlier
 * visitors, and both the visitors and the copied colleagues are kept in VisitorCacheUtil.
 */
class LaunchingActivity : BaseVmActivity<LaunchModel>() {

    /**
     * historyModel is a second ViewModel owned by this activity. It is created in initView, before
     * observe reads visitorData from it.
     */
    private lateinit var historyModel: HistoryVisitorModel
    private val historyAdapter = HistoryAdapter()
    private var purposes: List<PurposeData> = emptyList()
    private var buildings: List<BuildData> = emptyList()
    /**
     * These flags are set when a picker is tapped before its list has loaded. They are cleared
     * when the dialog finally opens, so later reloads do not open it again.
     */
    private var showPurposeOnLoad = false
    private var showBuildingOnLoad = false
    /**
     * purposePosition is the preselected row of the purpose dialog. It stays 0 until a chosen id
     * is found in purposes.
     */
    private var purposePosition = 0
    /**
     * purposeId, floorId and visitStartTime must all be set before launch sends anything.
     * buildingId and projectId are looked up from floorId and can stay empty.
     */
    private var purposeId = ""
    private var buildingId = ""
    private var projectId = ""
    private var floorId = ""
    private var visitStartTime = ""

    override fun layoutRes(): Int = R.layout.activity_launching

    override fun viewModelClass(): Class<LaunchModel> = LaunchModel::class.java

    override fun initView() {
        super.initView()
        historyModel = ViewModelProvider(this)[HistoryVisitorModel::class.java]
        findViewById<NormalTitleBar>(R.id.normalAl).apply {
            setTitleText("发起邀约")
            setOnBackListener { ActivityStack.finishActivities(LaunchingActivity::class.java) }
        }
        // Every invite starts with no visitors and no copied colleagues.
        VisitorCacheUtil.clearVisitorCache()
        historyAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewHistory))
        historyModel.getVisitorlist(1, 50, "")
        mViewModel.purpose()
        mViewModel.getBuildingPermission()

        findViewById<TextView>(R.id.tv_purpose).setOnClickListener {
            // When purposes have not arrived yet, the tap requests them again and the purposeData
            // observer opens the dialog.
            if (purposes.isEmpty()) {
                showPurposeOnLoad = true
                mViewModel.purpose()
            } else {
                showpurposeUtils(supportFragmentManager, purposes.toMutableList(), purposePosition)
            }
        }
        findViewById<TextView>(R.id.tv_address).setOnClickListener {
            if (buildings.isEmpty()) {
                showBuildingOnLoad = true
                mViewModel.getBuildingPermission()
            } else {
                // The dialog gets one PQRSData per floor of every permitted building. A floor id
                // that is not numeric is listed as 0.
                showAccessBuildingsAddressUtils(supportFragmentManager, floorsOf(buildings))
            }
        }
        findViewById<TextView>(R.id.tv_visit_time).setOnClickListener { pickVisitTime() }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            ActivityStack.startTopActivity(CustomeridActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_add_visitor).setOnClickListener { addVisitor() }
        findViewById<TextView>(R.id.tv_launch).setOnClickListener { launch() }
    }

    /**
     * The floors of every building, as the address dialog lists them.
     */
    private fun floorsOf(list: List<BuildData>): MutableList<PQRSData> = list.flatMap { b ->
        b.fkList.orEmpty().map { PQRSData(it.floorId?.toIntOrNull() ?: 0, it.floorname, b.buildingName, b.projectName, it.custCorpId) }
    }.toMutableList()

    /**
     * The date dialog opens first and then the time dialog, both starting at now. DatePicker
     * months are 0-based, so month index 2, day 5 and 9:07 show "-03-05 09:07" after the year. The
     * stored value adds ":00".
     */
    private fun pickVisitTime() {
        val now = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            TimePickerDialog(this, { _, hour, minute ->
                val text = String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute)
                visitStartTime = "$text:00"
                findViewById<TextView>(R.id.tv_visit_time).text = text
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * A typed visitor is cached only after the name, phone and 50-visitor checks pass. The fields
     * are cleared only on success, so a rejected entry can be corrected in place.
     */
    private fun addVisitor() {
        val nameEdit = findViewById<EditText>(R.id.edt_visitor_name)
        val phoneEdit = findViewById<EditText>(R.id.edt_visitor_phone)
        val name = nameEdit.text.toString().trim()
        val phone = phoneEdit.text.toString().trim()
        when {
            name.isEmpty() -> ToastUtils.show(this, "请输入访客姓名")
            // The phone must be 6 to 15 digits with nothing else. For example, "123456" passes,
            // while "12345" or "+86123456" fails.
            !phone.matches(Regex("\\d{6,15}")) -> ToastUtils.show(this, "请输入正确的手机号")
            // The limit counts everything already in VisitorCacheUtil, so the 51st visitor is
            // refused whatever its source.
            VisitorCacheUtil.getVisitorCount() >= 50 -> ToastUtils.show(this, "最多选50位")
            else -> {
                VisitorCacheUtil.cacheVisitor(name, phone, false)
                nameEdit.setText("")
                phoneEdit.setText("")
                showVisitors()
            }
        }
    }

    /**
     * The visitor text is rebuilt from the cache each time. The history list is redrawn so its
     * rows match the cache after any change.
     */
    private fun showVisitors() {
        findViewById<TextView>(R.id.tv_visitor_list).text =
            VisitorCacheUtil.getVisitors().joinToString("\n") { "${it.visitorName} ${it.visitorPhone}" }
        historyAdapter.notifyDataSetChanged()
    }

    /**
     * The checks run in the order the form shows, and only the first missing item is reported. The
     * visitor count is sent as the size of the same list.
     */
    private fun launch() {
        val visitors = VisitorCacheUtil.getVisitors()
        when {
            purposeId.isEmpty() -> ToastUtils.show(this, "请选择访问目的")
            floorId.isEmpty() -> ToastUtils.show(this, "请选择访问地点")
            visitStartTime.isEmpty() -> ToastUtils.show(this, "请选择来访时间")
            visitors.isEmpty() -> ToastUtils.show(this, "请添加访客")
            else -> mViewModel.getLaunch(
                buildingId, VisitorCacheUtil.getCopyCustomerIds(), floorId, purposeId, 1, projectId,
                1, visitStartTime, visitors, visitors.size.toString()
            )
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.purposeData.observe(this) {
            purposes = it.orEmpty()
            // An empty answer keeps showPurposeOnLoad set, so a later non-empty answer still opens
            // the dialog.
            if (showPurposeOnLoad && purposes.isNotEmpty()) {
                showPurposeOnLoad = false
                showpurposeUtils(supportFragmentManager, purposes.toMutableList(), purposePosition)
            }
        }
        mViewModel.fileData.observe(this) {
            buildings = it.orEmpty()
            if (showBuildingOnLoad && buildings.isNotEmpty()) {
                showBuildingOnLoad = false
                showAccessBuildingsAddressUtils(supportFragmentManager, floorsOf(buildings))
            }
        }
        historyModel.visitorData.observe(this) { historyAdapter.setNewData(it) }
        LiveEventBus.get("purpose", String::class.java).observe(this) {
            findViewById<TextView>(R.id.tv_purpose).text = it
        }
        LiveEventBus.get("purposeid", String::class.java).observe(this) { id ->
            purposeId = id.orEmpty()
            // indexOfFirst gives -1 for an unknown id, which becomes row 0.
            purposePosition = purposes.indexOfFirst { it.id == id }.coerceAtLeast(0)
        }
        LiveEventBus.get("addresstext", String::class.java).observe(this) {
            // Commas in the posted address are shown as spaces.
            findViewById<TextView>(R.id.tv_address).text = it?.replace(",", " ")
        }
        // The dialog posts the floor; its building and project come from the permission list.
        LiveEventBus.get("floorId", Int::class.javaObjectType).observe(this) { id ->
            val building = buildings.firstOrNull { b -> b.fkList.orEmpty().any { it.floorId == id.toString() } }
            floorId = id.toString()
            buildingId = building?.buildingId.orEmpty()
            projectId = building?.projectId.orEmpty()
        }
        // The posted count is ignored; the list is simply redrawn from the cache.
        LiveEventBus.get("visitorCount", Int::class.javaObjectType).observe(this) { showVisitors() }
        LiveEventBus.get("copy_finish", Boolean::class.javaObjectType).observe(this) {
            // The copied colleagues' names are joined with "、", and a missing name shows as empty.
            findViewById<TextView>(R.id.tv_copy).text = VisitorCacheUtil.getCopies().joinToString("、") { it.name.orEmpty() }
        }
        mViewModel.launchData.observe(this) {
            // Any launchData value counts as sent. Clearing the cache here means the next invite
            // starts empty even before initView clears it again.
            ToastUtils.show(this, "邀约已发送")
            VisitorCacheUtil.clearVisitorCache()
            LiveEventBus.get("visitorlist", Boolean::class.javaObjectType).post(true)
            ActivityStack.finishActivities(LaunchingActivity::class.java)
        }
    }
}

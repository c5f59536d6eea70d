/*
 * Runs the leave screens under Robolectric against the in-process Backend: the application form,
 * the duration breakdown, balances, the records list with filters and paging, and the approval
 * detail page. The approval tests cover urging, cancelling, resubmitting and the web page's
 * picture and PDF handling. Setup resets the backend and logs in, and teardown resets again. Every
 * click goes through tap, which first moves the main looper's clock past the app's double-click
 * guard. Leaves for the list and detail tests are made directly through LeaveRepository via
 * applied, so those tests begin with records without filling the form. Dates come from monday, so
 * the expected day counts do not shift with holidays in the seed's calendar.
 */
package com.jalnero.assistant.jobs

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.provider.MediaStore
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport
import com.jalnero.assistant.TestSupport.clickText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.model.bean.leave.LeaveTime
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.MainActivity
import com.github.barteksc.pdfviewer.PDFView
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.activity.LeaveActivity
import com.jalnero.assistant.ui.activity.PDFActivity
import com.jalnero.assistant.ui.activity.LeaveApprovalDetailActivity
import com.jalnero.assistant.ui.activity.LeaveDetailsActivity
import com.jalnero.assistant.ui.activity.MyLeaveBalanceActivity
import com.jalnero.assistant.ui.adapter.LeaveRecordsAdapter
import com.jalnero.assistant.ui.respository.LeaveRepository
import com.jalnero.assistant.ui.widget.CommonEditLayout
import com.jalnero.assistant.ui.widget.CommonMenuItemView
import com.jalnero.assistant.ui.widget.UploadImageLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import java.time.DayOfWeek
import java.util.Base64
import java.time.Duration
import java.time.LocalDate

/** A 1x1 PNG: the photo the camera takes. */
private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

/** Issue 10, leave (J19-J22): from the Work tab's 休假 tile through the leave screens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LeaveJobsTest {

    /** A Monday at least a week ahead whose week the seed's calendar leaves plain (no holiday or moved workday). */
    private val monday by lazy {
        // Holidays and moved workdays from the seed's calendar both count as special dates to
        // avoid.
        val cal = Backend.state.seed.getAsJsonObject("calendar")
        val special = (cal.getAsJsonArray("holidays") + cal.getAsJsonArray("workdays")).map { it.asString }
        // The search starts a week ahead and takes the first Monday where none of the eight days
        // from it up to the next Monday is special. That range covers j20's Friday+3, which is
        // monday+4+3 = monday+7.
        generateSequence(LocalDate.now().plusDays(7)) { it.plusDays(1) }
            .first { d -> d.dayOfWeek == DayOfWeek.MONDAY && (0..7L).none { d.plusDays(it).toString() in special } }
    }

    @Before
    fun setUp() {
        TestSupport.backend()
        Backend.reset()
        login()
    }

    /**
     * A second reset after each test keeps leaves, balances and files from reaching the next test.
     */
    @After
    fun tearDown() = Backend.reset()

    /** Taps [view] as a user would, past the app's 500 ms double-click guard. */
    private fun tap(view: View) {
        // Idling 600 ms moves the looper clock beyond the 500 ms window since the previous tap, so
        // this click is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        pump(300)
    }

    private fun leaveScreen(): LeaveActivity {
        val main = open(MainActivity::class.java)
        tap(main.findViewById(R.id.ll_askleave))
        return follow(LeaveActivity::class.java)
    }

    private fun item(a: Activity, id: Int) = a.findViewById<CommonMenuItemView>(id)

    /**
     * The row opens its picker from the subtitle text view, not from the row itself.
     */
    private fun choose(a: Activity, id: Int) = tap(item(a, id).findViewById(R.id.text_subtitle_view))

    /**
     * Depth-first in layout order, so the destructuring below takes the first two pickers the
     * dialog holds.
     */
    private fun pickers(root: View): List<NumberPicker> = when (root) {
        is NumberPicker -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { pickers(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Picks [day] and its half (0 morning, 1 afternoon) in the day picker the time row opens. */
    private fun pickDay(a: Activity, row: Int, day: LocalDate, half: Int) {
        choose(a, row)
        val (days, halves) = pickers(latestDialog().window!!.decorView)
        // The day picker shows ISO date strings, so its value is the index of the day's string
        // among displayedValues.
        days.value = days.displayedValues.indexOf(day.toString())
        halves.value = half
        clickText(latestDialog().window!!.decorView, "确定")
    }

    /** Picks [day] at [hour]:00 in the hour picker the time row opens. */
    private fun pickHour(a: Activity, row: Int, day: LocalDate, hour: Int) {
        choose(a, row)
        val (days, hours) = pickers(latestDialog().window!!.decorView)
        days.value = days.displayedValues.indexOf(day.toString())
        // The hour picker's value is set to the hour number itself.
        hours.value = hour
        clickText(latestDialog().window!!.decorView, "确定")
    }

    private fun chooseType(a: Activity, label: String) {
        choose(a, R.id.leave_type_item_view)
        // Waits for the type dialog to show the exact label with its balance before tapping it.
        pump { latestDialog().isShowing && TestSupport.findText(latestDialog().window!!.decorView, label) != null }
        // The label's parent is the row that takes the selection.
        tap(TestSupport.findText(latestDialog().window!!.decorView, label)!!.parent as View)
        clickText(latestDialog().window!!.decorView, "确定")
    }

    private fun submit(a: Activity) = tap(a.findViewById(R.id.submit_text_view))

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Taps the link part [text] of [tv], as the user taps a link in a sentence. */
    private fun tapSpan(tv: TextView, text: String) {
        val s = tv.text as Spanned
        val at = s.indexOf(text)
        // Exactly one ClickableSpan must overlap the link's text. Its onClick is called with the
        // TextView, as a tap on the link would.
        s.getSpans(at, at + text.length, ClickableSpan::class.java).single().onClick(tv)
        pump(300)
    }

    /** The texts of view [id] in the rows [rv] shows. */
    private fun rows(rv: RecyclerView, id: Int): List<String> {
        // Lets pending layout run first, so the laid-out children are current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** Epoch seconds of local midnight of [d]. */
    private fun sec(d: LocalDate) = d.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond().toInt()

    /** A whole-day leave of [type] on [d], applied through the app's repository. */
    private fun applied(type: String, d: LocalDate): String = runBlocking {
        // Returns the new record's id, which j22 uses to find the leave in Backend.state.leaves.
        LeaveRepository().createLeave(LeaveCreateRequest(type, LeaveTime("AM", sec(d)), LeaveTime("PM", sec(d)), leaveReason = "家中有事"))
    }

    private fun records(a: LeaveActivity): RecyclerView {
        // Tab 1 is the records tab.
        tap(a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        return a.findViewById(R.id.records_recycler_view)
    }

    /** Picks [label] in the list popup the filter opened. */
    private fun popupPick(label: String) {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        tap(TestSupport.findText(popup.contentView, label)!!)
    }

    /** Adds a photo as the attachment: 拍照, then the camera answers with [png] (permissions granted beforehand). */
    private fun attachPhoto(a: Activity, png: ByteArray) {
        // Permissions are granted first, so the tap goes straight to the photo dialog without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        val images = a.findViewById<UploadImageLayout>(R.id.upload_image_layout).findViewById<RecyclerView>(R.id.image_recycler_view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The first cell of an empty attachment grid is the add button.
        tap(images.getChildAt(0).findViewById(R.id.image_view))
        pump { latestDialog()?.isShowing == true && TestSupport.findText(latestDialog().window!!.decorView, "拍照") != null }
        clickText(latestDialog().window!!.decorView, "拍照")
        val camera = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // Backs the camera's EXTRA_OUTPUT uri with the PNG bytes, so the app reads them as the
        // photo once the result arrives.
        shadowOf(a.contentResolver).registerInputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), ByteArrayInputStream(png))
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun j19_applyForSickLeaveWithReasonAndPhoto() {
        val a = leaveScreen()
        chooseType(a, "病假 (剩余10天)")
        assertEquals("病假 (剩余10天)", item(a, R.id.leave_type_item_view).subtitle)
        // Monday morning to Tuesday afternoon is two whole days.
        pickDay(a, R.id.start_time_item_view, monday, 0)
        pickDay(a, R.id.end_time_item_view, monday.plusDays(1), 1)
        pump { item(a, R.id.leave_duration_item_view).subtitle == "2 天" }
        assertEquals("2 天", item(a, R.id.leave_duration_item_view).subtitle)
        a.findViewById<CommonEditLayout>(R.id.leave_reason_layout).inputText = "发烧"
        attachPhoto(a, Base64.getDecoder().decode(PNG))
        val upload = a.findViewById<UploadImageLayout>(R.id.upload_image_layout)
        pump { upload.getFileUrl().isNotEmpty() }
        val photo = upload.getFileUrl()
        // The upload URL's last path segment is the stored file's key.
        assertTrue(Backend.state.files[photo.substringAfterLast('/')]!!.bytes.isNotEmpty())
        submit(a)
        pump { Backend.state.leaves.isNotEmpty() }
        val leave = Backend.state.leaves.single()
        assertEquals("LT03", leave.get("leaveTypeId").asString)
        assertEquals("发烧", leave.get("leaveReason").asString)
        assertEquals(photo, leave.get("fileUrl").asString)
        // The sick-leave balance drops from 10 to 8 days after this two-day leave.
        assertEquals(8.0, Backend.state.balances["EMP1"]!!["LT03"]!!, 0.0)
        assertEquals("休假申请成功", toast())
        // After the success toast, the form opens the approval detail for the new record's id.
        val detail = follow(LeaveApprovalDetailActivity::class.java)
        assertEquals(leave.get("leaveRecordId").asString, detail.intent.getStringExtra("leaveRecordId"))
    }

    @Test
    fun j19_theFieldsAndRangesTheFormChecks() {
        val a = leaveScreen()
        val duration = { item(a, R.id.leave_duration_item_view).subtitle }
        // Choosing a time before a type is refused. The checks below then go in order: type,
        // start, end, order, reason, attachment.
        choose(a, R.id.start_time_item_view)
        assertEquals("请选择休假类型", toast())
        submit(a)
        assertEquals("请选择休假类型", toast())
        chooseType(a, "病假 (剩余10天)")
        submit(a)
        assertEquals("请选择开始时间", toast())
        pickDay(a, R.id.start_time_item_view, monday.plusDays(1), 0)
        submit(a)
        assertEquals("请选择结束时间", toast())
        // Monday afternoon ends before the Tuesday-morning start.
        pickDay(a, R.id.end_time_item_view, monday, 1)
        assertEquals("开始时间必须小于结束时间", toast())
        // Tuesday morning to Tuesday afternoon gives one day.
        pickDay(a, R.id.end_time_item_view, monday.plusDays(1), 1)
        pump { duration() == "1 天" }
        submit(a)
        assertEquals("请输入休假原因", toast())
        a.findViewById<CommonEditLayout>(R.id.leave_reason_layout).inputText = "发烧"
        submit(a)
        // Sick leave also requires an attachment.
        assertEquals("请上传附件", toast())

        // 调休 is counted in working hours (less the lunch break), and the server refuses more than the balance
        chooseType(a, "调休 (剩余16小时)")
        pickHour(a, R.id.start_time_item_view, monday, 9)
        // Monday 9:00 to Wednesday 18:00 is three workdays at 9 − 1 = 8 hours each, so 24 hours.
        pickHour(a, R.id.end_time_item_view, monday.plusDays(2), 18)
        pump { duration() == "24 小时" }
        assertEquals("24 小时", duration())
        submit(a)
        // 24 hours is more than the 16-hour balance, so the server refuses the leave and nothing
        // is stored.
        pump { toast() == "调休余额不足，剩余16小时" }
        assertEquals("调休余额不足，剩余16小时", toast())
        assertTrue(Backend.state.leaves.isEmpty())
    }

    @Test
    fun j20_durationBreakdownAndBalances() {
        val a = leaveScreen()
        chooseType(a, "年假 (剩余5天)")
        val friday = monday.plusDays(4)
        // Friday afternoon to Monday morning counts as 0.5 + 0 + 0 + 0.5 = 1 day over four dated
        // rows.
        pickDay(a, R.id.start_time_item_view, friday, 1)
        pickDay(a, R.id.end_time_item_view, friday.plusDays(3), 0)
        pump { item(a, R.id.leave_duration_item_view).subtitle == "1 天" }
        tapSpan(item(a, R.id.leave_duration_item_view).findViewById(R.id.text_description_view), "查看时长明细")
        val details = follow(LeaveDetailsActivity::class.java)
        assertEquals("共 1 天", details.findViewById<TextView>(R.id.total_text_view).text.toString())
        assertEquals(listOf("工作日·休假 0.5 天", "休息日·休假 0 天", "休息日·休假 0 天", "工作日·休假 0.5 天"),
            rows(details.findViewById(R.id.details_recycler_view), R.id.leave_amount_text_view))

        tapSpan(item(a, R.id.leave_type_item_view).findViewById(R.id.text_description_view), "查看假期余额")
        val balances = follow(MyLeaveBalanceActivity::class.java).findViewById<RecyclerView>(R.id.balance_recycler_view)
        // Balances are listed in the seed's type order. Personal leave shows as unlimited.
        assertEquals(listOf("年假", "事假", "病假", "调休", "婚假"), rows(balances, R.id.leave_type_name_view))
        assertEquals(listOf("剩余5天", "不限额", "剩余10天", "剩余16小时", "剩余10天"), rows(balances, R.id.balance_day_view))
    }

    @Test
    fun j21_myLeaveRecordsFilteredAndPaged() {
        (0 until 11).forEach { applied("LT02", monday.plusWeeks(it.toLong())) }
        applied("LT01", monday.plusDays(1))
        // the refresh the application page posts after a leave is made, before the records are first opened
        com.jalnero.assistant.common.bus.Bus.refreshRecords(true)
        val a = leaveScreen()
        val list = records(a)
        pump { list.adapter!!.itemCount >= 10 }
        // The first load brings one page of ten.
        assertEquals(10, (list.adapter as LeaveRecordsAdapter).data.size)
        list.scrollToPosition(list.adapter!!.itemCount - 1) // to the end of the list, where the next page loads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Scrolling to the end loads the second page, bringing the total to all twelve.
        pump { (list.adapter as LeaveRecordsAdapter).data.size == 12 }
        assertEquals(12, (list.adapter as LeaveRecordsAdapter).data.size)

        tap(a.findViewById(R.id.leave_type_layout))
        // The single LT01 leave is the one 年假 record.
        popupPick("年假")
        pump { (list.adapter as LeaveRecordsAdapter).data.size == 1 }
        assertEquals(listOf("年假申请"), rows(list, R.id.leave_title_text_view))
        tap(a.findViewById(R.id.approval_status_layout))
        // The status filter combines with the type filter. No 年假 record is cancelled, so the
        // empty-state text shows.
        popupPick("已撤销")
        pump { (list.adapter as LeaveRecordsAdapter).data.isEmpty() }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.no_data_text_view).visibility)
    }

    @Test
    fun j22_approvalDetailUrgeCancelAndResubmit() {
        val id = applied("LT01", monday)
        val a = leaveScreen()
        val list = records(a)
        pump { list.childCount > 0 }
        tap(list.getChildAt(0))
        val d = follow(LeaveApprovalDetailActivity::class.java)
        pump { d.findViewById<View>(R.id.approval_urge_text_view).visibility == View.VISIBLE }

        tap(d.findViewById(R.id.approval_urge_text_view))
        pump { toast() == "已催办" }
        // The urge sends an SMS whose text starts with the applicant's name.
        assertTrue(Backend.state.smsSent.last().get("text").asString.startsWith("张伟催您审批"))

        tap(d.findViewById(R.id.approval_cancel_text_view))
        val cancel = latestDialog()
        clickText(cancel.window!!.decorView, "确定")
        // Confirming without a reason is refused, and the dialog stays open for the second try.
        assertEquals("请输入撤销原因", toast())
        cancel.findViewById<CommonEditLayout>(R.id.approval_cancel_edit_layout).inputText = "行程取消"
        clickText(cancel.window!!.decorView, "确定")
        // Once cancelled, the cancel button is hidden.
        pump { d.findViewById<View>(R.id.approval_cancel_text_view).visibility == View.GONE }
        val leave = Backend.state.leaves.single { it.get("leaveRecordId").asString == id }
        assertEquals("CANCELED", leave.get("approvalStatus").asString)
        assertEquals("行程取消", leave.get("cancelReason").asString)

        tap(d.findViewById(R.id.approval_resubmit_text_view))
        val again = follow(LeaveActivity::class.java)
        // Resubmitting opens the form already filled from the cancelled leave.
        pump { item(again, R.id.leave_type_item_view).subtitle == "年假 (剩余5天)" }
        assertEquals("1 天", item(again, R.id.leave_duration_item_view).subtitle)
        submit(again)
        pump { leave.get("approvalStatus").asString == "IN_APPROVAL" }
        assertEquals("IN_APPROVAL", leave.get("approvalStatus").asString)
        // After resubmitting, the annual balance is 4, one day below the 5 the refilled form
        // shows.
        assertEquals(4.0, Backend.state.balances["EMP1"]!!["LT01"]!!, 0.0)
        // After submitting, the form switches to its records tab.
        assertEquals(1, again.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }
    @Test
    fun j22_resubmittingALeaveInApprovalCancelsItFirst() {
        val id = applied("LT01", monday)
        val list = records(leaveScreen())
        pump { list.childCount > 0 }
        tap(list.getChildAt(0))
        val d = follow(LeaveApprovalDetailActivity::class.java)
        pump { d.findViewById<View>(R.id.approval_resubmit_text_view).visibility == View.VISIBLE }
        tap(d.findViewById(R.id.approval_resubmit_text_view))
        // A leave still in approval asks for confirmation before it is resubmitted.
        pump { latestDialog()?.isShowing == true && TestSupport.findText(latestDialog().window!!.decorView, "重新提交后，当前审批单将自动 撤销，确定继续？") != null }
        clickText(latestDialog().window!!.decorView, "确定")
        val again = follow(LeaveActivity::class.java)
        // The old record is already cancelled by the time the new form opens, and the form is
        // given the old record's id.
        assertEquals("CANCELED", Backend.state.leaves.single { it.get("leaveRecordId").asString == id }.get("approvalStatus").asString)
        assertEquals(id, again.intent.getStringExtra("leaveRecordId"))
    }

    @Test
    fun j22_approvalPageSavesAPictureAndOpensThePdfAttachment() {
        val pdf = Backend.state.storeFile("诊断证明.pdf", "application/pdf", Backend.state.files["policy-handbook.pdf"]!!.bytes, "EMP1")
        val photo = Backend.state.storeFile("photo.png", "image/png", Base64.getDecoder().decode(PNG), "EMP1")
        // fileUrl lists both stored files, separated by a comma.
        val id = runBlocking {
            LeaveRepository().createLeave(LeaveCreateRequest("LT03", LeaveTime("AM", sec(monday)), LeaveTime("PM", sec(monday)), leaveReason = "发烧", fileUrl = "$pdf,$photo"))
        }
        val a = leaveScreen()
        val list = records(a)
        pump { list.childCount > 0 }
        tap(list.getChildAt(0))
        val d = follow(LeaveApprovalDetailActivity::class.java)
        // Walks the container's descendants level by level until a level is empty, and takes the
        // first WebView found.
        val web = generateSequence(listOf<View>(d.findViewById(R.id.webContainer))) { vs -> vs.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<WebView>().first()
        pump { shadowOf(web).lastLoadedUrl != null }
        // Reads the loaded URL's content directly, so the page's text can be checked.
        val page = java.net.URL(shadowOf(web).lastLoadedUrl).readText()
        assertTrue(page, page.contains("张伟的病假申请(1天)") && page.contains("审批中"))

        // the page asks the app, through the JS bridge, to save a picture to the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        // Calls the bridge's send method by reflection, with the action name, a JSON argument
        // naming the stored photo, and a callback id, as the page's script would.
        val bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative")
        bridge.javaClass.getMethod("send", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, "savePicture", "{\"url\":\"$photo\"}", "cb_1")
        pump { toast() == "图片保存成功！" }
        // Exactly one picture is written to the camera folder.
        assertEquals(1, camera.listFiles()!!.size)

        // tapping the PDF attachment's link shows the file
        val link = Regex("href=\"([^\"]+\\.pdf)\"").find(page)!!.groupValues[1]
        // The WebViewClient receives a minimal GET request as if the link were tapped. It opens
        // DetailActivity, which goes on to PDFActivity.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        follow(DetailActivity::class.java)
        val view = follow(PDFActivity::class.java).findViewById<PDFView>(R.id.pdfView)
        pump { view.file != null }
        // The stored PDF bytes render as a single page.
        assertEquals(1, view.pageCount)
    }
}

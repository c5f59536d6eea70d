/*
 * Runs the daily-report screens under Robolectric against the in-process Backend, and checks both
 * what is shown and what ends up in Backend.state.dailies. Each test resets the backend and logs
 * in. openPaper then walks MainActivity's Work tile to PaperActivity, and newReport goes on from
 * there. It fills every required slot of the form that the employee's template code selects, and
 * moves on to ProjectFragment. The forms map is the one table tying each template code to its form
 * fragment and the add buttons that must hold an entry. Tests change emp1 or the seeded dailies
 * before the screen that reads them is opened.
 */
package com.jalnero.assistant.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport
import com.jalnero.assistant.TestSupport.pumpFrames
import com.jalnero.assistant.TestSupport.findText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.DailyDetailActivity
import com.jalnero.assistant.ui.activity.NewDailyActivity
import com.jalnero.assistant.ui.activity.PaperActivity
import com.jalnero.assistant.ui.activity.ProjectInfoActivity
import com.jalnero.assistant.ui.activity.ProjectInfoReadOnlyActivity
import com.jalnero.assistant.ui.fragment.AddOneDayReportFragment
import com.jalnero.assistant.ui.fragment.AddOneHourReportFragment
import com.jalnero.assistant.ui.fragment.AddTwoDaysReportFragment
import com.jalnero.assistant.ui.fragment.AddTwoHoursReportFragment
import com.jalnero.assistant.ui.fragment.OneDayReportFragment
import com.jalnero.assistant.ui.fragment.OneHourReportFragment
import com.jalnero.assistant.ui.fragment.ProjectFragment
import com.jalnero.assistant.ui.fragment.ProjectReadFragment
import com.jalnero.assistant.ui.fragment.TwoHoursReportFragment
import com.jalnero.assistant.util.CommonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** J24-J27 daily reports (catalog/jobs.md E), from the Work tab. */
@RunWith(RobolectricTestRunner::class)
class DailyJobsTest {

    /**
     * Backend.reset comes after TestSupport.backend, so each test starts from the seed. login
     * comes last, so the session is made against that fresh state.
     */
    @Before
    fun login() {
        TestSupport.backend()
        Backend.reset()
        TestSupport.login()
    }

    /**
     * The custom getter looks the employee up on every access, so it follows Backend.reset instead
     * of keeping an object from an earlier state. The !! fails at once if the seed lacks EMP1.
     */
    private val emp1 get() = Backend.state.employeeById("EMP1")!!
    /**
     * The list is filtered again on each call, so it includes reports the screens have just saved
     * or submitted. Tests then pick one out with single(), which fails on zero or duplicate
     * matches.
     */
    private fun mine() = Backend.state.dailies.filter { it.get("empId").asString == "EMP1" }

    /** Work tab -> 日报, as the user opens it. */
    private fun openPaper(): PaperActivity {
        val main = open(MainActivity::class.java)
        // Pulls started intents until nextStarted returns null, so the next follow sees only the
        // activity that the tile starts.
        generateSequence { TestSupport.nextStarted() }.count()   // the notification permission request
        main.findViewById<View>(R.id.ll_paper).performClick()
        return follow(PaperActivity::class.java)
    }

    /**
     * Reads only the children the RecyclerView has laid out, not the whole adapter. mapNotNull
     * drops rows that lack the view id.
     */
    private fun rows(rv: RecyclerView, id: Int) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    private inline fun <reified T : Fragment> FragmentActivity.page(): T {
        // Waits until a fragment of type T has a view. single() then fails if there are none or
        // more than one of that type.
        pumpFrames { supportFragmentManager.fragments.any { it is T && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** The name a time slot's card shows, beside its add button. */
    private fun slotName(form: View, addId: Int) = ((form.findViewById<View>(addId).parent as ViewGroup).getChildAt(0) as TextView).text.toString()

    /** Adds one entry to a time slot with the add dialog: work type, report kind (first of each) and the text. */
    private fun addRow(form: View, addId: Int, text: String) {
        // The click opens the add dialog. The pump lets it show before latestDialog is read.
        form.findViewById<View>(addId).performClick()
        pumpFrames(200)
        val dialog = latestDialog()
        // Work type and report kind each open a nested picker, which is then the newest dialog.
        // Confirming without scrolling takes the first entry, while dialog still holds the add
        // dialog for the text and save below.
        for (picker in listOf(R.id.work_type, R.id.tv_content)) {
            dialog.findViewById<View>(picker).performClick()
            pumpFrames(100)
            latestDialog().findViewById<View>(R.id.tv_confirm).performClick()
            pumpFrames(100)
        }
        dialog.findViewById<EditText>(R.id.edt_content).setText(text)
        dialog.findViewById<View>(R.id.save).performClick()
        pumpFrames(200)
    }

    /** The form each template gives, with the add buttons of its required time slots. */
    private val forms = mapOf(
        "hour" to (AddOneHourReportFragment::class.java to listOf(R.id.tv_addContent9, R.id.tv_addContent10, R.id.tv_addContent11,
            R.id.tv_addContent13, R.id.tv_addContent14, R.id.tv_addContent15, R.id.tv_addContent16, R.id.tv_addContent17)),
        "halfDay" to (AddOneDayReportFragment::class.java to listOf(R.id.tv_add_mon, R.id.tv_add_after)),
        "twoHours" to (AddTwoHoursReportFragment::class.java to listOf(R.id.tv_addContent9, R.id.tv_addContent10, R.id.tv_addContent11, R.id.tv_addContent12)),
        "twoDays" to (AddTwoDaysReportFragment::class.java to listOf(R.id.tv_add_mon, R.id.tv_add_after, R.id.tv_next_add_mon, R.id.tv_next_add_after)),
    )

    /** 新增日报 in the employee's template: fills every required slot, goes on to the project page and waits for its list. */
    private fun newReport(paper: PaperActivity, code: String): Pair<NewDailyActivity, View> {
        paper.findViewById<View>(R.id.tv_new_daily).performClick()
        val daily = follow(NewDailyActivity::class.java)
        // getValue throws for a code that the forms map lacks.
        val (formClass, slots) = forms.getValue(code)
        // formClass is a runtime Class, so the wait uses isInstance instead of the reified page
        // helper.
        pumpFrames { daily.supportFragmentManager.fragments.any { formClass.isInstance(it) && it.view != null } }
        val form = daily.supportFragmentManager.fragments.first { formClass.isInstance(it) }.requireView()
        // Each slot gets the text "<code> 工作". j25 later searches for this text in the sent
        // workDetailJson and in the detail view.
        slots.forEach { addRow(form, it, "$code 工作") }
        // The next step only moves on once every required slot has an entry, as
        // j25_draftIsKeptAndSlotsAreRequired shows with an empty slot.
        form.findViewById<View>(R.id.ll_next).performClick()
        val project = daily.page<ProjectFragment>().requireView()
        // Three is the number of projects the seed gives. Asserting here makes a load that never
        // finishes fail in this helper rather than at a later step.
        assertTrue(pumpFrames { project.findViewById<RecyclerView>(R.id.recyclerViewAs).adapter!!.itemCount == 3 })
        return daily to project
    }

    @Test
    fun j24_openTheModule() {
        val paper = openPaper()
        // PaperActivity receives the template code in an IntentBean. Without a change to emp1, the
        // seed's code is "hour".
        assertEquals("hour", paper.intent.getParcelableExtra<IntentBean>(PaperActivity.PARAM_JOB_LEVEL)!!.dyTemplateCode)
        val list = paper.findViewById<RecyclerView>(R.id.recyclerViewAs)
        // Before anything is written, the list holds only the seeded report that was already sent
        // to the user, and it is marked as submitted.
        assertTrue(pumpFrames { rows(list, R.id.tv_daily_name) == listOf("王强") })
        assertEquals(listOf("已提交"), rows(list, R.id.tv_daily_status))

        // The report-to list is the company's leaders but me
        paper.findViewById<View>(R.id.tv_new_daily).performClick()
        val project = follow(NewDailyActivity::class.java).page<ProjectFragment>()
        // The leader row shows the one seeded leader, other than the logged-in user.
        assertTrue(pumpFrames { project.requireView().findViewById<TextView>(R.id.tv_leader).text.toString() == "李娜" })
    }

    @Test
    fun j24_noTemplateOrNoLeaderKeepsItClosed() {
        val main = open(MainActivity::class.java)
        generateSequence { TestSupport.nextStarted() }.count()
        // The two changes build on each other. The first removes the template code. The second
        // restores it but clears EMP2's leader flag, so each pass lacks exactly one precondition.
        for (change in listOf({ emp1.remove("dyTemplateCode") }, { emp1.addProperty("dyTemplateCode", "hour"); Backend.state.employeeById("EMP2")!!.addProperty("isLeader", false) })) {
            change()
            // The toast is cleared first, so the previous pass's toast cannot satisfy this pass's
            // wait.
            ShadowToast.reset()
            main.findViewById<View>(R.id.ll_paper).performClick()
            assertTrue(pumpFrames { ShadowToast.getTextOfLatestToast() == "您暂不支持填写日报" })
            // null means the tile started no activity at all.
            assertEquals(null, TestSupport.nextStarted())
        }
    }

    @Test
    fun j25_newReportInEachForm() {
        // Reports pile up across passes. So each pass opens a fresh PaperActivity and picks its
        // own report out by formType.
        for (code in forms.keys) {
            emp1.addProperty("dyTemplateCode", code)
            val (daily, project) = newReport(openPaper(), code)
            project.findViewById<View>(R.id.ll_submit).performClick()
            assertTrue(code, pumpFrames { daily.isFinishing })
            val sent = mine().single { it.get("formType").asString == code }
            // Submitting writes status "2". Saving writes "1", as j26_viewAndEditAReport shows.
            assertEquals("2", sent.get("status").asString)
            // EMP2 is the leader that the project page shows, so it becomes the report's
            // recipient.
            assertEquals("EMP2", sent.get("reportingEmpId").asString)
            assertTrue(sent.get("workDetailJson").asString.contains("$code 工作"))
            assertEquals(3, sent.getAsJsonArray("project").size())
        }
    }

    @Test
    fun j25_draftIsKeptAndSlotsAreRequired() {
        val paper = openPaper()
        paper.findViewById<View>(R.id.tv_new_daily).performClick()
        var daily = follow(NewDailyActivity::class.java)
        var form = daily.page<AddOneHourReportFragment>().requireView()
        // Only the 9:00 slot is filled, so the first empty required slot is the 10:00 one.
        addRow(form, R.id.tv_addContent9, "晨会")
        // A slot left empty stops the next step
        form.findViewById<View>(R.id.ll_next).performClick()
        assertEquals("请完善10:00~11:00时段的日报", ShadowToast.getTextOfLatestToast())
        // The add dialog checks the work type first
        form.findViewById<View>(R.id.tv_addContent10).performClick()
        pumpFrames(200)
        // Saving with no work type picked is refused before the content is checked.
        latestDialog().findViewById<View>(R.id.save).performClick()
        assertEquals("请选择工作类型", ShadowToast.getTextOfLatestToast())
        latestDialog().dismiss()
        // Closing with one entry written leaves a draft behind for the next visit.
        daily.finish()

        // Opened again, the draft is offered and restored
        paper.findViewById<View>(R.id.tv_new_daily).performClick()
        daily = follow(NewDailyActivity::class.java)
        form = daily.page<AddOneHourReportFragment>().requireView()
        // On reopening, the draft is offered in a dialog. Its tv_save button restores the draft
        // into the form.
        pumpFrames { latestDialog().findViewById<View>(R.id.tv_save) != null }
        latestDialog().findViewById<View>(R.id.tv_save).performClick()
        assertTrue(pumpFrames { findText(form.findViewById(R.id.recy910), "晨会") != null })
    }

    @Test
    fun j25_twoHourSlotsAreNamedAsTheCodeTimesThem() {
        emp1.addProperty("dyTemplateCode", "twoHours")
        val paper = openPaper()
        val slots = forms.getValue("twoHours").second
        // The cards show the slots with "-", while the incomplete-slot toast writes "~", as the
        // next assertion shows.
        val names = listOf("09:00-11:00", "11:00-14:00", "14:00-16:00", "16:00-18:00")
        paper.findViewById<View>(R.id.tv_new_daily).performClick()
        val empty = follow(NewDailyActivity::class.java)
        val form = empty.page<AddTwoHoursReportFragment>().requireView()
        assertEquals(names, slots.map { slotName(form, it) })
        form.findViewById<View>(R.id.ll_next).performClick()
        assertEquals("请完善09:00~11:00时段的日报", ShadowToast.getTextOfLatestToast())
        // This first form is closed without entries, so only newReport's report gets submitted.
        empty.finish()

        // Written, then opened from the list
        val (daily, project) = newReport(paper, "twoHours")
        project.findViewById<View>(R.id.ll_submit).performClick()
        assertTrue(pumpFrames { daily.isFinishing })
        val list = paper.findViewById<RecyclerView>(R.id.recyclerViewAs)
        // The list grows from the seeded report to two.
        assertTrue(pumpFrames { rows(list, R.id.tv_daily_name).size == 2 })
        // The row's index among the laid-out children is the one whose name is the logged-in
        // user's.
        list.getChildAt(rows(list, R.id.tv_daily_name).indexOf("张伟")).performClick()
        val view = follow(DailyDetailActivity::class.java).page<TwoHoursReportFragment>().requireView()
        assertTrue(pumpFrames { findText(view.findViewById(R.id.recy910), "twoHours 工作") != null })
        assertEquals(names, slots.map { slotName(view, it) })
        // a submitted report's date can't be changed, so no date marker
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_date_arrow).visibility)
    }

    @Test
    fun j26_viewAndEditAReport() {
        // A saved report of mine
        val today = CommonUtil.formatDate(Date().time)
        // D9 is inserted as saved (status "1"). Its row_1 entry lands in the 9:00 slot, and row_0
        // and row_9 fill the optional first and last slots. The CCCCCCCCCCC key holds each entry's
        // text.
        Backend.state.dailies.add(com.google.gson.JsonParser.parseString(
            """{"dailyInfoId":"D9","empId":"EMP1","dailyDate":"$today","formType":"hour","status":"1","reportingEmpId":"EMP2",
               "workDetailJson":"{\"rows\":[{\"id\":\"row_1\",\"list\":[{\"jobCategory\":\"J1\",\"jobCategoryText\":\"研发\",\"CCCCCCCCCCC\":\"写接口\"}]},
                 {\"id\":\"row_0\",\"list\":[{\"CCCCCCCCCCC\":\"早会\"}]},{\"id\":\"row_9\",\"list\":[{\"CCCCCCCCCCC\":\"复盘\"}]}]}",
               "project":[]}""").asJsonObject)
        // The received, submitted one has entries in the optional first and last slots too
        Backend.state.dailies.first().addProperty("workDetailJson",
            """{"rows":[{"id":"row_0","list":[{"CCCCCCCCCCC":"晨会"}]},{"id":"row_1","list":[{"CCCCCCCCCCC":"回归登录模块"}]},{"id":"row_9","list":[{"CCCCCCCCCCC":"加班"}]}]}""")
        // These three controls are hidden for the submitted report and shown for the saved one.
        val editControls = listOf(R.id.tv_delete_8, R.id.tv_delete_18, R.id.iv_date_arrow)
        val paper = openPaper()
        val list = paper.findViewById<RecyclerView>(R.id.recyclerViewAs)
        // The saved report is listed before the submitted one, which fixes the child indexes 0 and
        // 1 used below.
        assertTrue(pumpFrames { rows(list, R.id.tv_daily_status) == listOf("已保存", "已提交") })

        // The submitted one opens read-only
        list.getChildAt(1).performClick()
        var detail = follow(DailyDetailActivity::class.java)
        var form = detail.page<OneHourReportFragment>().requireView()
        assertNotNull(findText(detail.window.decorView, "查看日报"))
        assertEquals(View.GONE, form.findViewById<View>(R.id.tv_addContent9).visibility)
        assertTrue(pumpFrames { findText(form.findViewById(R.id.recy910), "回归登录模块") != null })
        assertNotNull(findText(form.findViewById(R.id.recy18), "加班"))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), editControls.map { form.findViewById<View>(it).visibility })
        // Only waits for the read-only project fragment. page fails if it never appears.
        detail.page<ProjectReadFragment>()
        detail.finish()

        // The saved one opens for editing: add the missing slots, save
        list.getChildAt(0).performClick()
        detail = follow(DailyDetailActivity::class.java)
        assertNotNull(findText(detail.window.decorView, "修改日报"))
        form = detail.page<OneHourReportFragment>().requireView()
        assertTrue(pumpFrames { findText(form.findViewById(R.id.recy910), "写接口") != null })
        // The optional first and last slots, written, show under the names the add form gives them
        assertEquals(listOf("09:00以前", "18:00以后"), listOf(R.id.tv_addContent8, R.id.tv_addContent18).map { slotName(form, it) })
        assertNotNull(findText(form.findViewById(R.id.recy8), "早会"))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), editControls.map { form.findViewById<View>(it).visibility })
        // Deleting the last slot asks for confirmation. tv_query confirms, which hides the card
        // and drops its "复盘" entry.
        form.findViewById<View>(R.id.tv_delete_18).performClick()
        pumpFrames(200)
        latestDialog().findViewById<View>(R.id.tv_query).performClick()
        assertEquals(View.GONE, form.findViewById<View>(R.id.card18).visibility)
        // drop(1) skips tv_addContent9, since D9's row_1 already fills that slot. The rest get
        // "联调".
        forms.getValue("hour").second.drop(1).forEach { addRow(form, it, "联调") }
        form.findViewById<View>(R.id.ll_next).performClick()
        val project = detail.page<ProjectFragment>()
        // Gives the project page time to load its list before it is saved.
        pumpFrames(500)
        project.requireView().findViewById<View>(R.id.ll_save).performClick()
        assertTrue(pumpFrames { detail.isFinishing })
        // single() proves that saving updates D9 in place rather than adding a second report. The
        // status stays at the saved "1".
        val d9 = mine().single()
        assertEquals("D9", d9.get("dailyInfoId").asString)
        assertEquals("1", d9.get("status").asString)
        assertTrue(d9.get("workDetailJson").asString.contains("写接口"))
        assertTrue(d9.get("workDetailJson").asString.contains("联调"))
        assertFalse(d9.get("workDetailJson").asString.contains("复盘"))
    }

    @Test
    fun j26_submittedHalfDayViewShowsNoDatePicker() {
        // The seed holds exactly one daily. Turning it into halfDay makes the detail use
        // OneDayReportFragment.
        Backend.state.dailies.single().addProperty("formType", "halfDay")
        val list = openPaper().findViewById<RecyclerView>(R.id.recyclerViewAs)
        assertTrue(pumpFrames { rows(list, R.id.tv_daily_name) == listOf("王强") })
        list.getChildAt(0).performClick()
        val view = follow(DailyDetailActivity::class.java).page<OneDayReportFragment>().requireView()
        assertTrue(pumpFrames { findText(view, "回归登录模块") != null })
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_date_arrow).visibility)
    }

    @Test
    fun j27_projectSection() {
        // 王强 has sent me today's report on 总部项目
        val today = CommonUtil.formatDate(Date().time)
        val d1 = Backend.state.dailies.single { it.get("dailyInfoId").asString == "D1" }
        // A copy of D1 dated today gives the project list a report from another employee for
        // today. This is what makes the "1人已填写" count appear.
        Backend.state.dailies.add(d1.deepCopy().apply { addProperty("dailyInfoId", "D2"); addProperty("dailyDate", today) })
        emp1.addProperty("dyTemplateCode", "halfDay")
        val paper = openPaper()
        val (daily, project) = newReport(paper, "halfDay")
        val projects = project.findViewById<RecyclerView>(R.id.recyclerViewAs)

        // Filter by name
        project.findViewById<EditText>(R.id.edt_search).apply { setText("仓储"); onEditorAction(0) }
        assertTrue(pumpFrames { projects.adapter!!.itemCount == 1 && findText(projects, "华东仓储项目") != null })
        project.findViewById<EditText>(R.id.edt_search).apply { setText(""); onEditorAction(0) }
        // Clearing the query and sending the action again brings back all three projects.
        assertTrue(pumpFrames { projects.adapter!!.itemCount == 3 && findText(projects, "1人已填写") != null })

        // The project detail shows the sub-report and sends my edit back
        projects.getChildAt(0).performClick()
        val info = follow(ProjectInfoActivity::class.java)
        assertTrue(pumpFrames { info.findViewById<TextView>(R.id.tv_person_date).text.toString() == "王强 $today" })
        // The count shown comes from D1's copied sub-report.
        assertEquals("120", info.findViewById<EditText>(R.id.tv_jobnum).text.toString())
        info.findViewById<EditText>(R.id.tv_other).setText("进展顺利")
        // Confirming sends the edited text back to the project page. It then goes out with the
        // submit below.
        info.findViewById<View>(R.id.ll_confirm).performClick()
        pumpFrames(300)
        project.findViewById<View>(R.id.ll_submit).performClick()
        assertTrue(pumpFrames { daily.isFinishing })
        val sent = mine().single().getAsJsonArray("project").map { it.asJsonObject }.single { it.get("projectId").asString == "PJ1" }
        assertEquals("进展顺利", sent.get("other").asString)

        // Read-only in the submitted report
        val list = paper.findViewById<RecyclerView>(R.id.recyclerViewAs)
        // Three rows: seeded D1, its copy D2, and the report just submitted.
        assertTrue(pumpFrames { rows(list, R.id.tv_daily_name).size == 3 })
        list.getChildAt(rows(list, R.id.tv_daily_name).indexOf("张伟")).performClick()
        val detail = follow(DailyDetailActivity::class.java)
        val read = detail.page<ProjectReadFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerViewAs)
        assertTrue(pumpFrames { read.adapter!!.itemCount == 3 })
        read.getChildAt(0).performClick()
        val readOnly = follow(ProjectInfoReadOnlyActivity::class.java)
        assertEquals("进展顺利", readOnly.findViewById<EditText>(R.id.tv_other).text.toString())
        // The read-only screen shows the same text but disables the field.
        assertTrue(!readOnly.findViewById<EditText>(R.id.tv_other).isEnabled)
    }

    @Test
    fun j27_copyTheLastSubmitted() {
        // My report submitted yesterday on 总部项目
        val yesterday = CommonUtil.formatDate(Date().time - 24 * 3600 * 1000L)
        val d1 = Backend.state.dailies.single { it.get("dailyInfoId").asString == "D1" }
        // D3 turns D1 into the user's own report from yesterday, sent to EMP2. It is the last
        // submitted report that ll_sync copies from.
        Backend.state.dailies.add(d1.deepCopy().apply { addProperty("dailyInfoId", "D3"); addProperty("empId", "EMP1"); addProperty("reportingEmpId", "EMP2"); addProperty("dailyDate", yesterday) })
        emp1.addProperty("dyTemplateCode", "halfDay")
        val (daily, project) = newReport(openPaper(), "halfDay")
        // ll_sync asks for confirmation first. tv_query confirms, and the pump lets the copied
        // projects load before saving.
        project.findViewById<View>(R.id.ll_sync).performClick()
        pumpFrames(200)
        latestDialog().findViewById<View>(R.id.tv_query).performClick()
        pumpFrames(500)
        project.findViewById<View>(R.id.ll_save).performClick()
        assertTrue(pumpFrames { daily.isFinishing })
        // The saved report is the one not dated yesterday. Its PJ1 job count "120" can only have
        // come from D3.
        val sent = mine().single { it.get("dailyDate").asString != yesterday }.getAsJsonArray("project").map { it.asJsonObject }
        assertEquals("120", sent.single { it.get("projectId").asString == "PJ1" }.get("empJobNum").asString)
    }
}

/*
 * Tests for the approval centre, the expense app's authorisation page, and the overtime and
 * field-work tiles, each started from the main screen. @Before gives each test a logged-in
 * employee and the backend's seed data. j23 adds 21 pending flows, then checks counts, paging,
 * filters, an approval made through the flow page, and the refreshed lists. It keeps its
 * ActivityController so that pause and resume can make the lists reload. The helpers read rows
 * from each list fragment's recyclerViewFp and pick filter choices from the latest popup window.
 */
package com.jalnero.assistant.jobs

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport
import com.jalnero.assistant.TestSupport.pumpFrames
import com.jalnero.assistant.TestSupport.clickText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.server.startFlow
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.activity.TodoActivity
import com.jalnero.assistant.ui.fragment.ApprovalFragment
import com.jalnero.assistant.ui.fragment.InitiaedFragment
import com.jalnero.assistant.ui.fragment.PendFragment
import com.jalnero.assistant.ui.fragment.ProcessedFragment
import com.jalnero.assistant.ui.widget.NormalTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** J23 approvals, J46 the expense app authorisation, J47 overtime and field work (catalog/jobs.md D and J). */
@RunWith(RobolectricTestRunner::class)
class ApprovalJobsTest {

    /**
     * Order matters: the backend must run before reset clears it back to the seed, and login then
     * makes a fresh session.
     */
    @Before
    fun login() {
        TestSupport.backend()
        Backend.reset()
        TestSupport.login()
    }

    /** The main screen, past the notification permission request it starts. */
    private fun main(): MainActivity = TestSupport.open(MainActivity::class.java).also { generateSequence { TestSupport.nextStarted() }.count() }

    /**
     * Reads only the rows laid out as children, not the whole adapter; rows without tv_title, such
     * as the footer, are skipped by mapNotNull.
     */
    private fun titles(f: Fragment): List<String> {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerViewFp)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
    }

    /**
     * The adapter's count, which includes the load-more footer when there is one.
     */
    private fun count(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerViewFp).adapter!!.itemCount

    /** Opens a filter header and picks [choice] in the popup it shows. */
    private fun filter(f: Fragment, header: Int, choice: String) {
        f.requireView().findViewById<View>(header).performClick()
        // Lets the popup window open before its content is searched.
        pumpFrames(300)
        clickText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, choice)
    }

    @Test
    fun j23_approvalCentre() {
        // !! makes a missing seed employee fail here.
        val emp3 = Backend.state.employeeById("EMP3")!!
        // The seed already holds one pending flow for this approver, so 21 more make 22: the badge
        // and the 待处理(22) tab check this.
        repeat(21) { startFlow(emp3, "LEAVE", "王强的请假申请($it)", "L$it") }
        // Built through a controller and kept, so the activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        generateSequence { TestSupport.nextStarted() }.count()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The badge sits in the first navigation item's second child and may be absent, hence the
        // nullable text.
        val badge = { ((nav.getChildAt(0) as ViewGroup).getChildAt(1)).findViewById<TextView>(R.id.tv_msg_count)?.text?.toString() }
        assertTrue("badge shows 22", pumpFrames { badge() == "22" })

        nav.selectedItemId = R.id.approval
        pumpFrames(1_000)
        val approval = main.supportFragmentManager.fragments.filterIsInstance<ApprovalFragment>().single()
        val tabs = approval.requireView().findViewById<TabLayout>(R.id.tabLayoutaAc)
        val children = approval.childFragmentManager.fragments
        val pend = children.filterIsInstance<PendFragment>().single()
        assertTrue(pumpFrames { tabs.tabCount == 3 && count(pend) == 21 })   // 20 rows and the load-more footer
        assertEquals(listOf("待处理(22)", "已处理(1)", "我发起(1)"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })

        // Paging: scrolling to the footer asks for page 2
        val rv = pend.requireView().findViewById<RecyclerView>(R.id.recyclerViewFp)
        // Position 20 is the footer, after rows 0 to 19.
        rv.scrollToPosition(20)
        // After page 2 all 22 rows are loaded, plus the footer: 23.
        assertTrue(pumpFrames { rv.adapter!!.itemCount == 23 })

        // Type and initiator filters
        filter(pend, R.id.ll_alltype, "出差")
        // Of the pending flows, only one is a trip.
        assertTrue(pumpFrames { titles(pend) == listOf("王强的出差申请(北京 3天)") })
        filter(pend, R.id.ll_create, "王强")
        assertTrue(pumpFrames { titles(pend) == listOf("王强的出差申请(北京 3天)") })
        filter(pend, R.id.ll_alltype, "采购")
        // No pending purchase, so the empty-state reload view shows.
        assertTrue(pumpFrames { pend.requireView().findViewById<View>(R.id.reloadViewpend).visibility == View.VISIBLE })
        // Goes back to the trip filter so that row 0 is the trip again; the pump result is not
        // asserted.
        filter(pend, R.id.ll_alltype, "出差")
        pumpFrames { titles(pend).size == 1 }

        // Opening one loads its page; the approver passes it there
        rv.getChildAt(0).performClick()
        val detail = follow(DetailActivity::class.java)
        // WF1 is the flow whose page the trip row is expected to open.
        val url = Backend.baseUrl + "pages/flow/WF1"
        val web = detail.findViewById<ViewGroup>(R.id.webContainer).let { findWeb(it) }!!
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // Fetches the flow page with action=pass over HTTP, which makes the approval.
        assertTrue(URL("$url?action=pass").readText().contains("审批通过"))

        // Back on the list, refreshed: gone from the pending list, in the processed one
        controller.pause().resume()
        // Under the trip filter the pending list is now empty.
        assertTrue(pumpFrames { pend.requireView().findViewById<View>(R.id.reloadViewpend).visibility == View.VISIBLE })
        // One fewer pending, 22 to 21, in both the tab title and the badge.
        assertTrue(pumpFrames { tabs.getTabAt(0)!!.text.toString() == "待处理(21)" && badge() == "21" })
        val processed = children.filterIsInstance<ProcessedFragment>().single()
        tabs.getTabAt(1)!!.select()
        // Picks the approved status under this header.
        filter(processed, R.id.llProCreate, "审批通过")
        // The trip just passed, and the seed's already processed expense flow.
        assertTrue(pumpFrames { titles(processed) == listOf("王强的出差申请(北京 3天)", "王强的报销申请(¥326.50)") })
        filter(processed, R.id.llproType, "报销")
        assertTrue(pumpFrames { titles(processed) == listOf("王强的报销申请(¥326.50)") })

        val initiated = children.filterIsInstance<InitiaedFragment>().single()
        tabs.getTabAt(2)!!.select()
        // None of this employee's own requests were rejected, so the empty state shows.
        filter(initiated, R.id.llIniStatus, "审批不通过")
        assertTrue(pumpFrames { initiated.requireView().findViewById<View>(R.id.reloadViewInvite).visibility == View.VISIBLE })
        filter(initiated, R.id.llIniStatus, "审批中")
        assertTrue(pumpFrames { titles(initiated) == listOf("张伟的采购申请(测试手机2台)") })
    }

    /**
     * Depth first, returning the first WebView found in child order.
     */
    private fun findWeb(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWeb(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun j46_expenseAppOpensAtTheAuthorisationUrl() {
        val main = main()
        // The expense tile opens a DetailActivity at the authorisation URL.
        main.findViewById<View>(R.id.ll_news).performClick()
        val detail = follow(DetailActivity::class.java)
        val ykb = Backend.state.seed.getAsJsonObject("ykb")
        // value is the MD5 of appkey, mobile and secret joined in that order, computed with the
        // app's own helper.
        val value = com.jalnero.assistant.util.getMD5Value(ykb.get("appkey").asString + TestSupport.MOBILE + ykb.get("secret").asString)
        val url = "https://app.ekuaibao.com/applet/applicationAuth.html?appkey=${ykb.get("appkey").asString}&value=$value&sdkName=YOUR_SDK_NAME"
        assertEquals(url, detail.intent.getParcelableExtra<IntentBean>(DetailActivity.PARAM_ARTICLE)!!.link)
        // Both the link passed in the intent and the URL the WebView loaded must match.
        assertEquals(url, shadowOf(findWeb(detail.findViewById(R.id.webContainer))!!).lastLoadedUrl)
    }

    @Test
    fun j47_overtimeAndFieldWorkOpenTheirScreens() {
        val main = main()
        for ((tile, title) in listOf(R.id.ll_workovertime to "加班", R.id.ll_outwork to "公出")) {
            main.findViewById<View>(tile).performClick()
            val todo = follow(TodoActivity::class.java)
            assertTrue(TestSupport.findText(todo.findViewById<NormalTitleBar>(R.id.titleBar), title) != null)
        }
    }
}

/*
 * Opens the policy tab through the main screen's bottom navigation and checks the tab titles, the
 * policy titles each tab's page lists, a policy's detail and the read it records in Backend.state,
 * and the PDF attachment. The names helper reads titles straight from the RecyclerView of the
 * fragment that the pager adapter returns for the current position. The test polls names with pump
 * after each tab change, and each poll also moves the main looper forward.
 */
package com.jalnero.assistant.jobs

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.PDFActivity
import com.jalnero.assistant.ui.activity.PolicyDetailActivity
import com.jalnero.assistant.ui.fragment.PolicyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Issue 18, policies and notices (J45): the Policy tab, a policy's detail and its PDF attachment. */
@RunWith(RobolectricTestRunner::class)
class PolicyJobsTest {

    /** The policy names the current page of the tab's pager lists. */
    private fun names(pager: ViewPager): List<String> {
        // Idling the main looper for 100 ms runs the tasks that fall due in that time before the
        // rows are read, so each call inside pump also moves time on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // If the page fragment has no view yet, an empty list comes back instead of an exception,
        // so a pump that waits on the size keeps polling.
        val page = (pager.adapter as SimpleFragmentPagerAdapter).getItem(pager.currentItem).view ?: return emptyList()
        val rv = page.findViewById<RecyclerView>(R.id.recyclerViewAs)
        // Only laid-out children are read, so the titles are the ones on screen, in row order.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_policy_name).text.toString() }
    }

    @Test
    fun j45_readPoliciesAndTheAttachment() {
        login()
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.policy
        // The wait ends once the fragment manager holds a PolicyFragment whose view exists;
        // requireView below relies on that.
        pump { main.supportFragmentManager.fragments.any { it is PolicyFragment && it.view != null } }
        val tab = main.supportFragmentManager.fragments.first { it is PolicyFragment }.requireView()
        val tabs = tab.findViewById<TabLayout>(R.id.tabLayout)
        pump { tabs.tabCount == 3 }
        assertEquals(listOf("全部", "公司制度", "通知公告"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = tab.findViewById<ViewPager>(R.id.viewPager)
        pump { names(pager).size == 3 }
        // The first tab lists three titles. Tab 2 then narrows the list to a single title, which
        // is also in that first list.
        assertEquals(listOf("元旦放假通知", "员工手册(2026版)", "考勤管理制度"), names(pager))
        tabs.getTabAt(2)!!.view.performClick()
        pump { names(pager).size == 1 }
        assertEquals(listOf("元旦放假通知"), names(pager))

        tabs.getTabAt(1)!!.view.performClick()
        pump { names(pager) == listOf("员工手册(2026版)", "考勤管理制度") }
        // the row the title sits in
        val page = (pager.adapter as SimpleFragmentPagerAdapter).getItem(1).requireView()
        // The click goes to the row: the walk starts at the title's TextView and climbs its
        // parents until it reaches the view whose parent is the RecyclerView.
        generateSequence(TestSupport.findText(page, "员工手册(2026版)") as View) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        val detail = follow(PolicyDetailActivity::class.java)
        assertEquals("员工手册(2026版)", detail.findViewById<TextView>(R.id.txt_policy_name).text.toString())
        pump { detail.findViewById<TextView>(R.id.policyName).text.isNotEmpty() }
        assertEquals("员工手册已更新，请阅读附件。", detail.findViewById<TextView>(R.id.policyName).text.toString().trim())
        // Opening the detail records the read in Backend.state.policyReads under a key that joins
        // the employee and policy ids with a slash. The wait comes before the assert.
        pump { "EMP1/N1" in Backend.state.policyReads }
        assertTrue("EMP1/N1" in Backend.state.policyReads)

        detail.findViewById<TextView>(R.id.txt_attach_url).performClick()
        val pdf = follow(PDFActivity::class.java)
        val view = pdf.findViewById<PDFView>(R.id.pdfView)
        // Once the attachment's file is set, its raw bytes are read as ISO-8859-1, which maps
        // every byte to a character, so a plain-text run inside the PDF can be searched.
        pump { view.file != null }
        assertEquals(1, view.pageCount)
        assertTrue(view.file.readText(Charsets.ISO_8859_1).contains("Employee Handbook 2026"))
    }
}

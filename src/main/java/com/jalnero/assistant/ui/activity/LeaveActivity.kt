/*
 * Two tabs share the container R.id.fl, with fragments tagged "0" and "1". Selecting a tab calls
 * showFragment, which hides the other tag and shows or adds this one. Reselecting a tab scrolls
 * its fragment to the top when it is TopScrollable. After recreation, the fragment manager
 * restores the fragments and onCreate reselects tab 1 if its fragment is the visible one. The
 * eventSwitchToRecords message moves to the records tab.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.assistant.ActivityStack
import app.ui.model.TopScrollable
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseActivity
import com.jalnero.assistant.common.bus.Bus
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.ui.fragment.LeaveCreateFragment
import com.jalnero.assistant.ui.fragment.LeaveRecordsFragment
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 休假: the leave application (tab 0) and my leave records (tab 1). The extras leaveRecordId and
 * leaveCreateRequest go to the application, which then resubmits that leave.
 */
class LeaveActivity : BaseActivity() {

    /**
     * tabLayout is a field because the bus observer selects the records tab through it after
     * onCreate.
     */
    private lateinit var tabLayout: TabLayout

    override fun layoutRes() = R.layout.activity_leave

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(false, false)
        findViewById<NormalTitleBar>(R.id.titleBar).apply {
            setTitleText("休假")
            setOnBackListener { ActivityStack.finishActivities(LeaveActivity::class.java) }
        }
        tabLayout = findViewById(R.id.tabLayout)
        tabLayout.addTab(tabLayout.newTab().setText("休假申请"))
        tabLayout.addTab(tabLayout.newTab().setText("休假记录"))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // This also runs for select() called from code, which is how restores and bus switches
            // change the page.
            override fun onTabSelected(tab: TabLayout.Tab) = showFragment(tab.position)

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                (supportFragmentManager.findFragmentByTag(tab.position.toString()) as? TopScrollable)?.scrollToTop()
            }
        })
        // The first added tab is selected before the listener exists, so page 0 has to be shown
        // here by hand. After recreation, tab 0 is selected again by default, so tab 1 is
        // reselected when its restored fragment is not hidden.
        if (savedInstanceState == null) showFragment(0)
        else if (supportFragmentManager.findFragmentByTag("1")?.isHidden == false) tabLayout.getTabAt(1)?.select()
        // A resubmitted leave is followed in the records.
        LiveEventBus.get(Bus.eventSwitchToRecords, Boolean::class.javaObjectType).observe(this) {
            // Only a true value switches tabs.
            if (it) tabLayout.getTabAt(1)?.select()
        }
    }

    /**
     * Each page is added the first time it is shown and kept hidden afterwards, so the records
     * load when first opened.
     */
    private fun showFragment(position: Int) {
        val tag = position.toString()
        supportFragmentManager.beginTransaction().apply {
            // Only the tags "0" and "1" are hidden, so a third tab would need its tag added to
            // this list.
            listOf("0", "1").minus(tag).mapNotNull { supportFragmentManager.findFragmentByTag(it) }.forEach { hide(it) }
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            // commitAllowingStateLoss keeps a switch that arrives after the state was saved from
            // throwing, at the cost of that change possibly being lost.
            if (fragment != null) show(fragment) else add(R.id.fl, createFragment(position), tag)
            commitAllowingStateLoss()
        }
    }

    private fun createFragment(position: Int): Fragment = if (position == 0) {
        // The intent extras are copied into a new Bundle for the application page. With no extras,
        // its arguments stay null.
        LeaveCreateFragment.newInstance().apply { arguments = intent.extras?.let { Bundle(it) } }
    } else {
        LeaveRecordsFragment.newInstance()
    }
}

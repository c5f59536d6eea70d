/*
 * Shows the approval center: a title bar above three tabbed pages in a ViewPager, each tab
 * labelled with a count from the view model. Setup zeroes six fields in UserInfoStore and requests
 * counts. The first count result builds the pager adapter and tabs once, and each later result
 * only rewrites the tab labels. Bus events trigger a new count request or another reset, and each
 * result's pend count is posted back on the bus. Selecting a tab bolds its label and refreshes
 * that page, as does this fragment becoming visible.
 */
package com.jalnero.assistant.ui.fragment

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.bean.ApprovalNumsData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.ApprovalModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jeremyliao.liveeventbus.LiveEventBus

class ApprovalFragment : BaseVmFragment<ApprovalModel>() {

    companion object {
        fun create() = ApprovalFragment()
    }

    /**
     * False until the first count result has set up the pager and tabs. It gates that one-time
     * setup, the label rewrites and the refresh on tab selection.
     */
    private var isLayoutTab = false

    /**
     * Pages in tab order, so a tab position indexes this list. It is assigned in initView and must
     * be set before the first count result reaches the observer, which reads it.
     */
    private lateinit var fragments: List<Fragment>

    /**
     * Labels handed to the pager adapter, built once from the first count result. doRefreshShowNum
     * checks that it holds three.
     */
    private val titles = mutableListOf<String>()

    override fun layoutRes(): Int {
        return R.layout.fragment_approval
    }

    override fun initView() {
        super.initView()
        // The same six fields are zeroed again whenever a companyname event arrives.
        UserInfoStore.pendCreate = 0
        UserInfoStore.pendType = 0
        UserInfoStore.processStatus = 0
        UserInfoStore.processType = 0
        UserInfoStore.initialAllType = 0
        UserInfoStore.initialStatus = 0

        // The result arrives through approvalNumsData, which is observed in observe.
        mViewModel.countByStatus()
        view!!.findViewById<NormalTitleBar>(R.id.normalFa).setBackVisibility(false)
        view!!.findViewById<NormalTitleBar>(R.id.normalFa).setTitleText("审批中心")
        fragments = listOf(
                PendFragment.newInstance(),
                ProcessedFragment.newInstance(),
                InitiaedFragment.instance
        )
        // A limit equal to the page count keeps all three pages alive while switching tabs.
        view!!.findViewById<ViewPager>(R.id.viewPagerAc).offscreenPageLimit = fragments.size
        view!!.findViewById<TabLayout>(R.id.tabLayoutaAc)
                .setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        if (tab != null && tab.text != null) {
                            // toString drops any span already on the label, so the style is
                            // rebuilt from plain text.
                            val text = tab.text.toString().trim()
                            val spanC = SpannableString(text)
                            spanC.setSpan(StyleSpan(Typeface.NORMAL), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            tab.text = spanC
                        }
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        if (tab != null && tab.text != null) {
                            val text = tab.text.toString().trim()
                            val spanC = SpannableString(text)
                            spanC.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            tab.text = spanC
                            // An out-of-range position falls back to the first page.
                            val fragment = fragments.getOrNull(tab.position) ?: fragments.firstOrNull()
                            if (fragment != null && fragment is BaseVmFragment<*>) {
                                // Fragments not yet attached are skipped, because refreshing them
                                // would touch a missing view; so is the first selection made by
                                // setupWithViewPager, when the page is loading its first page.
                                if (fragment.isAdded && isLayoutTab) {
                                    fragment.visibleRefreshData()
                                }
                            }
                        }
                    }
                })
    }

    override fun viewModelClass(): Class<ApprovalModel> {
        return ApprovalModel::class.java
    }

    override fun observe() {
        super.observe()
        // Each refresh event asks for fresh counts, which then update the tab labels.
        LiveEventBus.get("notify_refresh_process", String::class.java).observe(viewLifecycleOwner){
            mViewModel.countByStatus()
        }

        LiveEventBus.get("companyname", String::class.java).observe(viewLifecycleOwner){
            UserInfoStore.pendCreate = 0
            UserInfoStore.pendType = 0
            UserInfoStore.processStatus = 0
            UserInfoStore.processType = 0
            UserInfoStore.initialAllType = 0
            UserInfoStore.initialStatus = 0
        }

        mViewModel.approvalNumsData.observe(this) {
            // Uses the boxed Integer class, not primitive int, as the event type.
            LiveEventBus.get("notify_pend_num", Int::class.javaObjectType).post(it.pend)
            doRefreshShowNum(it)
            // Example of the one-time build: pend 3, process 0 and initiaed 12 give a first label
            // with (3), a second with no count and a third with (12). On this first result,
            // doRefreshShowNum above did nothing because isLayoutTab was still false.
            if (!isLayoutTab) {
                titles.clear()
                if (it.pend != 0) {
                    titles.add("待处理(${it.pend})")
                } else {
                    titles.add("待处理")
                }
                if (it.process != 0) {
                    titles.add("已处理(${it.process})")
                } else {
                    titles.add("已处理")
                }

                if (it.initiaed != 0) {
                    titles.add("我发起(${it.initiaed})")
                } else {
                    titles.add("我发起")
                }

                view!!.findViewById<ViewPager>(R.id.viewPagerAc).apply {
                    adapter = SimpleFragmentPagerAdapter(childFragmentManager, fragments, titles)
                }
                view!!.findViewById<TabLayout>(R.id.tabLayoutaAc).setupWithViewPager(view!!.findViewById(R.id.viewPagerAc))
                // From here on, later count results skip this block and only rewrite the labels.
                isLayoutTab = true
            }
        }
    }

    /**
     * Rewrites the three labels in place using the same rule as the first build. The non-null
     * assertions rely on the three tabs created by setupWithViewPager. A plain string replaces any
     * bold span, so the selected label shows normal style until it is selected again.
     */
    private fun doRefreshShowNum(approvalNum: ApprovalNumsData) {
        if (isLayoutTab && titles.size == 3) {
            val tab1 = view!!.findViewById<TabLayout>(R.id.tabLayoutaAc).getTabAt(0)!!
            if (approvalNum.pend != 0) {
                tab1.text = "待处理(${approvalNum.pend})"
            } else {
                tab1.text = "待处理"
            }

            val tab2 = view!!.findViewById<TabLayout>(R.id.tabLayoutaAc).getTabAt(1)!!
            if (approvalNum.process != 0) {
                tab2.text = "已处理(${approvalNum.process})"
            } else {
                tab2.text = "已处理"
            }

            val tab3 = view!!.findViewById<TabLayout>(R.id.tabLayoutaAc).getTabAt(2)!!
            if (approvalNum.initiaed != 0) {
                tab3.text = "我发起(${approvalNum.initiaed})"
            } else {
                tab3.text = "我发起"
            }
        }
    }

    override fun visibleRefreshData() {
        super.visibleRefreshData()
        // With no tabs, the selected position is -1, so getOrNull returns null and the first page
        // is used.
        val fragment = fragments.getOrNull(view!!.findViewById<TabLayout>(R.id.tabLayoutaAc).selectedTabPosition) ?: fragments.firstOrNull()
        if (fragment != null && fragment is BaseVmFragment<*>) {
            if (fragment.isAdded) {
                fragment.visibleRefreshData()
            }
        }
    }

}

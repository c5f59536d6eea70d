/*
 * Shows an employee's profile and archive records in one scrolling page with a tab bar for its
 * seven sections. initView sets up the title bar, requests the data from the view model, binds the
 * five list adapters to their recycler views, and links the tabs and the scroll view so each one
 * moves the other. observe fills the text fields from the loaded data and passes each non-empty
 * list to its adapter. The tab listener and the scroll listener share scrollviewFlag, so a tab
 * change caused by scrolling does not scroll the page back.
 */
package com.jalnero.assistant.ui.activity

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ArchivesBankAdapter
import com.jalnero.assistant.adapter.ArchivesCareerAdapter
import com.jalnero.assistant.adapter.ArchivesContractAdapter
import com.jalnero.assistant.adapter.ArchivesEduAdapter
import com.jalnero.assistant.adapter.ArchivesFileAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.ArchivesModel
import com.jalnero.assistant.util.AssistantUtils
import kotlinx.android.synthetic.main.activity_archives.*
import app.assistant.ActivityStack
import com.jalnero.assistant.util.DateUtils

/**
 * 员工个人详情信息与档案数据
 */
class ArchivesActivity : BaseVmActivity<ArchivesModel>() {
    /**
     * Kept as fields so that observe can hand new lists to the adapters; the nullable type is why
     * every later use goes through a safe call.
     */
    private var adapter: ArchivesFileAdapter? = null
    private var adapterContract: ArchivesContractAdapter? = null
    private var adapterEdu: ArchivesEduAdapter? = null
    private var adapterBank: ArchivesBankAdapter? = null
    private var adapterCareer: ArchivesCareerAdapter? = null

    /**
     * Set to true while the scroll listener is choosing a tab, so that onTabSelected can tell the
     * change came from scrolling and skip its own scrollTo.
     */
    private var scrollviewFlag = false
    /**
     * The tab that was selected when the current scroll event began; it prevents selecting a tab
     * that is already selected.
     */
    private var tabIndex = 0
    override fun initView() {
        super.initView()
        normalAarc.setOnBackListener {
            ActivityStack.finishActivities(ArchivesActivity::class.java)
        }
        normalAarc.setTitleText("我的档案")

        //获取数据
        mViewModel.getArchives()

        //初始化数据 文件
        val adapter = ArchivesFileAdapter()
        // Each adapter is bound to its own recycler view in the layout and then stored in the
        // matching field.
        adapter.bindToRecyclerView(recyclerViewAttach)
        this.adapter = adapter
        //初始化数据 合同
        val adapterContract = ArchivesContractAdapter()
        adapterContract.bindToRecyclerView(recyclerViewContract)
        this.adapterContract = adapterContract
        //初始化数据 职业
        val adapterCareer = ArchivesCareerAdapter()
        adapterCareer.bindToRecyclerView(recyclerViewCareer)
        this.adapterCareer = adapterCareer
        //初始化数据 银行
        val adapterBank = ArchivesBankAdapter()
        adapterBank.bindToRecyclerView(recyclerViewBank)
        this.adapterBank = adapterBank
        //初始化数据 教育
        val adapterEdu = ArchivesEduAdapter()
        adapterEdu.bindToRecyclerView(recyclerViewEdu)
        this.adapterEdu = adapterEdu

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //修改tab
                if (scrollviewFlag) {
                    scrollviewFlag = false
                    return
                }
                val position = tab.position
                when (position) {
                    0 -> {
                        // Tab positions 0 to 6 map to the headers tv1 to tv7, and each header's
                        // top is used as the scroll offset. Any other position does nothing.
                        scrollView.scrollTo(0, tv1.top)
                    }
                    1 -> scrollView.scrollTo(0, tv2.top)
                    2 -> scrollView.scrollTo(0, tv3.top)
                    3 -> scrollView.scrollTo(0, tv4.top)
                    4 -> scrollView.scrollTo(0, tv5.top)
                    5 -> scrollView.scrollTo(0, tv6.top)
                    6 -> scrollView.scrollTo(0, tv7.top)
                }
                scrollviewFlag = false
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Turns the vertical scroll offset into a section index by comparing it with the header
        // tops in order.
        scrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            scrollviewFlag = true
            tabIndex = tabLayout.selectedTabPosition
            // For example, if tv2.top is 800 and tv3.top is 1500, a scrollY of 1000 fails this
            // test and passes the next one, so tab 1 is selected.
            if (scrollY < tv2.top) {
                if (tabIndex != 0) tabLayout.selectTab(tabLayout.getTabAt(0))
            } else if (scrollY >= tv2.top && scrollY < tv3.top) {
                if (tabIndex != 1) tabLayout.selectTab(tabLayout.getTabAt(1))
            } else if (scrollY >= tv3.top && scrollY < tv4.top) {
                if (tabIndex != 2) tabLayout.selectTab(tabLayout.getTabAt(2))
            } else if (scrollY >= tv4.top && scrollY < tv5.top) {
                if (tabIndex != 3) tabLayout.selectTab(tabLayout.getTabAt(3))
            } else if (scrollY >= tv5.top && scrollY < tv6.top) {
                if (tabIndex != 4) tabLayout.selectTab(tabLayout.getTabAt(4))
            } else if (scrollY >= tv6.top && scrollY < tv7.top) {
                if (tabIndex != 5) tabLayout.selectTab(tabLayout.getTabAt(5))
            } else if (scrollY >= tv7.top) {
                if (tabIndex != 6) tabLayout.selectTab(tabLayout.getTabAt(6))
            }
            // Cleared here as well, because when no tab change happens the flag is never reset
            // inside onTabSelected.
            scrollviewFlag = false
        }

    }

    override fun layoutRes(): Int {
        return R.layout.activity_archives
    }

    override fun viewModelClass(): Class<ArchivesModel> {
        return ArchivesModel::class.java
    }

    override fun observe() {
        super.observe()
        // Runs each time the view model publishes archive data, and fills the basic info fields
        // directly.
        mViewModel.courseData.observe(this, Observer {
            tv_empName.text = it.perEmpBaseInfoVO.empName
            tvcardNo.text = it.perEmpBaseInfoVO.cardNo
            empId.text = it.perEmpBaseInfoVO.workNo
            tvmobile.text = it.perEmpBaseInfoVO.mobile
            officePhone.text = it.perEmpBaseInfoVO.officePhone
            email.text = it.perEmpBaseInfoVO.email
            tvhukouTypeName.text = it.perEmpBaseInfoVO.hukouTypeName
            gender.text = AssistantUtils.formatSexCondition(it.perEmpBaseInfoVO.gender)

            val employ = it.perEmploymentInformationVO
            // When the employment section is null, those views keep whatever text the layout gave
            // them.
            employ?.let { em ->
                employ_company.text = em.company
                employ_dept.text = em.deptName
                employ_post.text = em.postName
                employ_job_rank.text = em.jobRankName
                employ_job_type.text = em.empTypeName
                employ_status.text = em.employeeStatusName
                if (em.entryDate != null) {
                    // The entry date is multiplied by 1000 to turn seconds into milliseconds
                    // before formatting, so 1,600,000,000 becomes 1,600,000,000,000.
                    val timeStamp = em.entryDate.toLong()
                    employ_entry_date.text = DateUtils.formatTime(timeStamp * 1000, "yyyy-MM-dd")
                }
            }

            // A null or empty list leaves the adapter's current rows unchanged instead of clearing
            // them.
            if (it.listPerEmpBankcardInfoVO != null && it.listPerEmpBankcardInfoVO.isNotEmpty()) {
                adapterBank?.setNewData(it.listPerEmpBankcardInfoVO)
            }
            if (it.listPerEmpContractInfoVO != null && it.listPerEmpContractInfoVO.isNotEmpty()) {
                adapterContract?.setNewData(it.listPerEmpContractInfoVO)
            }
            if (it.listPerEmpEduVO != null && it.listPerEmpEduVO.isNotEmpty()) {
                adapterEdu?.setNewData(it.listPerEmpEduVO)
            }
            if (it.listPerEmpFileVO != null && it.listPerEmpFileVO.isNotEmpty()) {
                adapter?.setNewData(it.listPerEmpFileVO)
            }
            if (it.listPerEmpCareerVO != null && it.listPerEmpCareerVO.isNotEmpty()) {
                adapterCareer?.setNewData(it.listPerEmpCareerVO)
            }
        })
    }
}

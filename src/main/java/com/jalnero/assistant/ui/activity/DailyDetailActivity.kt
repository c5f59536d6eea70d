/*
 * Shows one daily report in a non-swipeable pager, with a second project page for some companies.
 * initView reads the id and status from the intent, sets the title and requests dailyDetail. When
 * dailyInfoData returns code 0, formType picks the report fragment. A project fragment is appended
 * when the company's sysTermId is 3, and then the pager is built. The "slide_project" and
 * "slide_report" bus events switch between the two pages. Back on the second page returns to the
 * first instead of closing. The selected page sets which tab views are highlighted.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.assistant.ActivityStack
import com.google.gson.JsonObject
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.fragment.OneDayReportFragment
import com.jalnero.assistant.ui.fragment.OneHourReportFragment
import com.jalnero.assistant.ui.fragment.ProjectFragment
import com.jalnero.assistant.ui.fragment.ProjectReadFragment
import com.jalnero.assistant.ui.fragment.TwoDaysReportFragment
import com.jalnero.assistant.ui.fragment.TwoHoursReportFragment
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.widget.NonSwipeableViewPager
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.jsonValueToString
import com.jeremyliao.liveeventbus.LiveEventBus

class DailyDetailActivity : BaseVmActivity<PaperModel>() {
    private var jobLevel = ""
    /**
     * 1 gives the edit title. Any other value gives the view-only title.
     */
    private var status = 1
    private var dailyInfoId = ""

    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalAnd).setOnBackListener {
            // From the project page, back returns to the report page. It only closes the screen
            // from page 0.
            if (findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem == 1) {
                findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem = 0
            } else {
                ActivityStack.finishActivities(DailyDetailActivity::class.java)
            }
        }
        // 判断是修改还是查看！
        jobLevel = intent?.getStringExtra(PARAM_JOB_LEVEL) ?: ""
        dailyInfoId = intent?.getStringExtra(PARAM_DAILY_INFO_ID) ?: ""
        // Falls back to 1, the edit title, when the extra is missing.
        status = intent.getIntExtra(PARAM_DAILY_STATUS, 1)
        renderTitleTxt(status)
        // The response arrives through the dailyInfoData observer below.
        mViewModel.dailyDetail(dailyInfoId)
        // Pre-selects the first tab's background to match page 0.
        findViewById<RelativeLayout>(R.id.ll_bottom1).isSelected = true
    }

    /**
     * Assigned only when formType matches a known type. renderViewPager runs only after that
     * assignment.
     */
    private lateinit var fragments: MutableList<Fragment>
    private  var detailInfoData=JsonObject()
    override fun layoutRes() = R.layout.activity_daily_detail

    override fun observe() {
        super.observe()
        LiveEventBus.get("slide_project", String::class.java)
            .observe(this@DailyDetailActivity) {
                findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem = 1
                // Moves to the project page and forwards the received string on "report_date".
                LiveEventBus.get("report_date", String::class.java).post(it)
            }
        LiveEventBus.get("slide_report", String::class.java)
            .observe(this@DailyDetailActivity) {
                findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem = 0
            }
        mViewModel.dailyInfoData.observe(this) {
            // Responses without code 0 are ignored, which leaves the pager without an adapter.
            if (it.has("code") && it.get("code").asInt == 0) {
                detailInfoData = it.get("data").asJsonObject
                val formType = detailInfoData.get("formType").jsonValueToString()
                // Edit versus read-only for the project page comes from the response's status,
                // compared as the string "1". The title instead uses the intent's status.
                val isModify = "1" == (detailInfoData.get("status").jsonValueToString()) // 是否是 修改的状态
                // False when companyInfo is null.
                val hasItemInfo = (UserInfoStore.companyInfo?.sysTermId == 3) //有项目信息的ui
                // JSON text of the "data" object, passed to the chosen fragments.
                val dailityInfo = it.get("data").toString()
                // For example, formType "hour" gives OneHourReportFragment as the first page. An
                // unrecognised formType returns from the observer, so nothing is shown.
                when (formType) {
                    "twoDays" -> {
                        fragments = mutableListOf(TwoDaysReportFragment.newInstance(dailityInfo))
                    }

                    "hour" -> {
                        fragments = mutableListOf(OneHourReportFragment.newInstance(dailityInfo))
                    }

                    "halfDay" -> {
                        fragments = mutableListOf(OneDayReportFragment.newInstance(dailityInfo))
                    }
                    "twoHours" -> {
                        fragments = mutableListOf(TwoHoursReportFragment.newInstance(dailityInfo))
                    }
                    else -> {
                        return@observe
                    }
                }
                if (hasItemInfo) {
                    findViewById<LinearLayout>(R.id.ll_grouptab).visibility = View.VISIBLE
                    // Editable reports get ProjectFragment built from the report id. Read-only
                    // reports get ProjectReadFragment built from the report JSON.
                    if (isModify) {
                        //有项目信息的修改
                        fragments.add(ProjectFragment.create(dailyInfoId))
                    } else {
                        //有项目信息的不修改
                        fragments.add(ProjectReadFragment.newInstance(dailityInfo))
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_grouptab).visibility = View.GONE
                }
                renderViewPager(fragments)
            }
        }
    }

    private fun renderTitleTxt(status: Int) {
        if (status == 1) {
            findViewById<NormalTitleBar>(R.id.normalAnd).setTitleText("修改日报")
        } else {
            findViewById<NormalTitleBar>(R.id.normalAnd).setTitleText("查看日报")
        }
    }

    private fun renderViewPager(fragments: MutableList<Fragment>) {
        // A new adapter is set each time a successful response arrives, replacing the previous
        // pages.
        findViewById<NonSwipeableViewPager>(R.id.viewpager).adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments)

        findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem = 0
        // The list holds one or two fragments, so this limit keeps every page alive when
        // switching.
        findViewById<NonSwipeableViewPager>(R.id.viewpager).offscreenPageLimit = fragments.size
        findViewById<ImageView>(R.id.img_one).isSelected = true
        findViewById<TextView>(R.id.tv_tab_daily_report).isSelected = true
        findViewById<NonSwipeableViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 0 highlights the daily-report tab views and clears the project ones. Page 1
            // does the reverse.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<RelativeLayout>(R.id.ll_bottom1).isSelected = true
                    findViewById<ImageView>(R.id.img_one).isSelected = true
                    findViewById<ImageView>(R.id.img_two).isSelected = false
                    findViewById<LinearLayout>(R.id.ll_projectall).isSelected = false

                    findViewById<LinearLayout>(R.id.ll_bg_daily).isSelected = true
                    findViewById<TextView>(R.id.tv_tab_daily_report).isSelected = true
                    findViewById<TextView>(R.id.tv_tab_project).isSelected = false
                }

                if (position == 1) {
                    findViewById<RelativeLayout>(R.id.ll_bottom1).isSelected = false
                    findViewById<ImageView>(R.id.img_one).isSelected = false
                    findViewById<ImageView>(R.id.img_two).isSelected = true
                    findViewById<LinearLayout>(R.id.ll_bg_daily).isSelected = false
                    findViewById<LinearLayout>(R.id.ll_projectall).isSelected = true
                    findViewById<TextView>(R.id.tv_tab_daily_report).isSelected = false
                    findViewById<TextView>(R.id.tv_tab_project).isSelected = true


                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }

    override fun viewModelClass(): Class<PaperModel> {
        return PaperModel::class.java
    }

    companion object {
        const val PARAM_JOB_LEVEL = "PARAM_JOB_LEVEL"
        const val PARAM_DAILY_INFO_ID = "PARAM_DAILY_INFO_ID" // 日报的ID
        /**
         * Read with a default of 1, and 1 selects the edit title.
         */
        const val PARAM_DAILY_STATUS = "PARAM_DAILY_STATUS" //修改还是适应与 不带改的状态
    }
}

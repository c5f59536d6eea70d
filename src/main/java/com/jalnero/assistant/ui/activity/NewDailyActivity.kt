/*
 * Shows a screen for adding a daily report as a pager built from the intent's IntentBean. Its
 * first page is one report form chosen by the bean's type string, and a project page is added
 * second when the company check passes. initView builds the pages, sets up the pager and sets the
 * starting tab highlight, which the page listener then keeps in step with the current page.
 * observe lets other screens switch pages through LiveEventBus keys, and the back button goes from
 * page 1 to page 0 before it finishes the activity.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.fragment.AddOneDayReportFragment
import com.jalnero.assistant.ui.fragment.AddOneHourReportFragment
import com.jalnero.assistant.ui.fragment.AddTwoDaysReportFragment
import com.jalnero.assistant.ui.fragment.AddTwoHoursReportFragment
import com.jalnero.assistant.ui.fragment.ProjectFragment
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.widget.NonSwipeableViewPager
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import app.assistant.ActivityStack

/**
 * 创建日报
 */
class NewDailyActivity : BaseVmActivity<PaperModel>() {

    override fun layoutRes(): Int = R.layout.activity_new_daily

    companion object {
        /**
         * Intent extra key under which the caller passes the IntentBean that initView reads.
         */
        const val PARAM_NEWDAILY = "newdaiy"
    }

    private lateinit var intentBean: IntentBean
    /**
     * Assigned only inside the type when-block, so the isInitialized check below is what guards
     * every later use of it.
     */
    private lateinit var fragments: MutableList<Fragment>

    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java

    override fun initView() {
        super.initView()
        // Without this extra, initView stops here, so no back listener, title, tab state or pager
        // adapter is set.
        intentBean = intent?.getParcelableExtra(PARAM_NEWDAILY) ?: return

        // Back acts as page navigation first: from the project page it returns to the form, and
        // from page 0 it finishes the activity through ActivityStack.
        findViewById<NormalTitleBar>(R.id.normalAnd).setOnBackListener {
            if (findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem == 1) {
                findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem = 0
            } else {
                ActivityStack.finishActivity(NewDailyActivity::class.java)
            }
        }
        findViewById<NormalTitleBar>(R.id.normalAnd).setTitleText("新增日报")
        findViewById<RelativeLayout>(R.id.rl_bottom_line).isSelected = true
        var type = intentBean.type
        // 项目页签只对 sysTermId 为 3 的公司显示
        var isTesting = UserInfoStore.getCompanyInfo()?.run {
            sysTermId == 3
        } ?: false
        // Only the four listed type strings assign fragments; a null or other type leaves it
        // unset and ends setup before the pager is configured.
        if (type != null) {
            when (type) {

                "halfDay" -> {
                    //新增半日
                    fragments =
                        mutableListOf(
                            AddOneDayReportFragment.newInstance()
                        )
                }
                "hour" -> {
                    //新增一小时
                    fragments =
                        mutableListOf(AddOneHourReportFragment.newInstance())
                }
                "twoHours" -> {
                    //新增两小时
                    fragments =
                        mutableListOf(AddTwoHoursReportFragment.newInstance())
                }
                "twoDays" -> {
                    //新增两日
                    fragments =
                        mutableListOf(AddTwoDaysReportFragment.newInstance())
                }

            }
        }
        if (!::fragments.isInitialized) return

        // The project page is appended after the form, so position 0 is always the form and
        // position 1 the project page, which the back handler, onPageSelected and the bus
        // observers all depend on.
        if (isTesting) {
            findViewById<LinearLayout>(R.id.ll_grouptab).visibility = View.VISIBLE
            fragments.add(ProjectFragment.create())
        } else {
            findViewById<LinearLayout>(R.id.ll_grouptab).visibility = View.GONE

        }
        // With isTesting false the adapter gets a single fragment, so only position 0 exists.
        findViewById<NonSwipeableViewPager>(R.id.viewpager).adapter = SimpleFragmentPagerAdapter(
            supportFragmentManager,
            fragments
        )

        // 设置当前页为第一页
        findViewById<NonSwipeableViewPager>(R.id.viewpager).setCurrentItem(0)
        // Set to the page count (1 or 2), so both pages stay alive while the user switches between
        // them and the form keeps its state.
        findViewById<NonSwipeableViewPager>(R.id.viewpager).offscreenPageLimit = fragments.size
        // The page listener is added after setCurrentItem(0), so it never reports the first page;
        // these two lines set the page-0 highlight by hand.
        findViewById<ImageView>(R.id.img_one).isSelected = true
        findViewById<TextView>(R.id.aaaaaa).isSelected = true
        // 设置ViewPager的页面切换监听器
        findViewById<NonSwipeableViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each branch sets every tab view, selecting one group and clearing the other, so the
            // look never depends on the previous page. Only positions 0 and 1 are handled, which
            // covers every page the adapter can hold.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<ImageView>(R.id.img_one).isSelected = true
                    findViewById<ImageView>(R.id.img_two).isSelected = false
                    findViewById<LinearLayout>(R.id.ll_projectall).isSelected = false

                    findViewById<LinearLayout>(R.id.ll_bg_daily).isSelected = true
                    findViewById<TextView>(R.id.aaaaaa).isSelected = true
                    findViewById<LinearLayout>(R.id.rl_bottom_line2).isSelected = false

                    findViewById<TextView>(R.id.nnnnnnnnnnn).isSelected = false
                    findViewById<RelativeLayout>(R.id.rl_bottom_line).isSelected = true

                }
                if (position == 1) {
                    findViewById<LinearLayout>(R.id.rl_bottom_line2).isSelected = true

                    findViewById<ImageView>(R.id.img_one).isSelected = false
                    findViewById<ImageView>(R.id.img_two).isSelected = true
                    findViewById<RelativeLayout>(R.id.rl_bottom_line).isSelected = false


                    findViewById<LinearLayout>(R.id.ll_bg_daily).isSelected = false
                    findViewById<LinearLayout>(R.id.ll_projectall).isSelected = true

                    findViewById<TextView>(R.id.aaaaaa).isSelected = false
                    findViewById<TextView>(R.id.nnnnnnnnnnn).isSelected = true


                }

            }
        })
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            // On a slide_project event, the pager moves to the project page and the same string is
            // posted again under report_date for whatever observes that key.
            LiveEventBus
                .get("slide_project", String::class.java)
                .observe(this@NewDailyActivity, Observer {
                    findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem = 1
                    LiveEventBus.get("report_date", String::class.java).post(it)
                })


            // The slide_report payload is ignored, and any event returns the pager to the form
            // page.
            LiveEventBus
                .get("slide_report", String::class.java)
                .observe(this@NewDailyActivity, Observer {
                    findViewById<NonSwipeableViewPager>(R.id.viewpager).currentItem = 0
                })
        }

    }
}

/*
 * Shows the referral reward totals and two tabbed lists of rewards, one per fragment. initView
 * builds the pager and asks the model for reward data. observe writes the totals into the header
 * and relabels each tab with a count whenever the matching bus event arrives.
 */
package com.jalnero.assistant.ui.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.fragment.TobeIssueFragment
import com.jalnero.assistant.ui.fragment.TobeIssuedFragment
import com.jalnero.assistant.ui.viewmodel.PushRecordModel
import app.assistant.ActivityStack
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_push_ward.*

class PushWardActivity : BaseVmActivity<PushRecordModel>() {

    override fun layoutRes(): Int = R.layout.activity_push_ward
    private var isLayoutTab: Boolean = false
    private lateinit var titles: MutableList<CharSequence>
    private lateinit var fragments: List<Fragment>
    override fun initView() {
        super.initView()
        normalApw.setOnBackListener {
            ActivityStack.finishActivities(PushWardActivity::class.java)
        }
        normalApw.setTitleText("我的内推奖励")
        fragments = listOf(TobeIssueFragment.newInstance(), TobeIssuedFragment.newInstance())
        // This equals the page count (2), so both fragments stay alive while the user switches
        // tabs.
        viewPager.offscreenPageLimit = fragments.size
        // Titles must line up with fragments by index: the first title goes with TobeIssueFragment
        // and the second with TobeIssuedFragment.
        titles = mutableListOf(getString(R.string.dff), getString(R.string.changenow))
        mViewModel.getEmpRefRewardData()
        viewPager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // This is called after the adapter is set, so the tabs are built from its pages and
        // titles.
        tabLayoutpw.setupWithViewPager(viewPager)


    }

    override fun viewModelClass(): Class<PushRecordModel> = PushRecordModel::class.java
    override fun observe() {
        super.observe()
        mViewModel.run {
            rewardData.observe(this@PushWardActivity){
                tv_push_inteval.text = it.rewardIntegral.toString()
                tv_rewardAmount.text = it.rewardAmount.toString()
            }
        }

        // javaObjectType gives the boxed Integer class that the bus is keyed on. A count of 3
        // relabels the first tab with (3) appended.
        LiveEventBus.get("refreshtobe", Int::class.javaObjectType)
            .observe(this@PushWardActivity, Observer{
                // getTabAt returns null if that tab does not exist, and the ?. then skips the
                // update.
                tabLayoutpw.getTabAt(0)?.setText( "待发放(${it})")
            })
        LiveEventBus.get("refreshtobed", Int::class.javaObjectType)
            .observe(this@PushWardActivity, Observer{
                tabLayoutpw.getTabAt(1)?.setText( "已发放(${it})")
            })
    }
}

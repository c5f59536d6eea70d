/*
 * Shows the payment details for one entry passed in as an IntentBean extra. initView reads the
 * extra and requests the details by its title. observe then fills one list with company items and
 * one with personal items, and sets the month label and the three amount texts from each result.
 */
package com.jalnero.assistant.ui.activity

import androidx.lifecycle.Observer
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SocialCompanyAdapter
import com.jalnero.assistant.adapter.SocialDetaiAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.SocialModel
import kotlinx.android.synthetic.main.activity_social_detail.*

class SocialDetailActivity : BaseVmActivity<SocialModel>() {

    private lateinit var commAdapter: SocialCompanyAdapter
    private lateinit var permAdapter: SocialDetaiAdapter
    private lateinit var article: IntentBean
    override fun layoutRes(): Int {
        return R.layout.activity_social_detail
    }

    override fun viewModelClass(): Class<SocialModel> {
        return SocialModel::class.java
    }

    override fun initView() {
        super.initView()
        normalAsd.setOnBackListener {
            ActivityStack.finishActivities(SocialDetailActivity::class.java)
        }
        normalAsd.setTitleText("我的社保详情")
        // Without the extra, initView stops here, so no request is made and neither adapter is set
        // up.
        article = intent?.getParcelableExtra(PARAM_SOCIAL) ?: return

        // The title is the lookup key; !! throws if it is null.
        mViewModel.getPaymentDetail(article.title!!)

        permAdapter = SocialDetaiAdapter()
        permAdapter.bindToRecyclerView(recyclerViewPItems)
        permAdapter.setOnItemClickListener { _, _, _ ->

        }
        permAdapter.setOnItemLongClickListener { _, _, _ ->

            return@setOnItemLongClickListener true
        }

        commAdapter = SocialCompanyAdapter()
        commAdapter.bindToRecyclerView(recyclerViewCompany)
        commAdapter.setOnItemClickListener { _, _, _ ->

        }
        commAdapter.setOnItemLongClickListener { _, _, _ ->

            return@setOnItemLongClickListener true
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            // Each new result replaces both lists and all the totals together.
            socialDetailData.observe(this@SocialDetailActivity, Observer {
                commAdapter.setNewData(it.companyItems)
                permAdapter.setNewData(it.personalItems)
                // The bill month text is followed by a fixed suffix, and each amount is shown
                // through its toString().
                billMonthText.text = it.billMonthText+"总共缴纳(元)"
                totalAmount.text = it.totalAmount.toString()
                personAmount.text = it.personalAmount.toString()
                companyAmount.text = it.companyAmount.toString()
            })
        }
    }

    companion object{
        /**
         * The extra key under which callers must put the Parcelable IntentBean.
         */
        const val PARAM_SOCIAL = "param_social"
    }
}

/*
 * Lists the policies and agreements returned by the view model, each with its confirmation date
 * when one exists. Tapping an item's agree view opens DetailActivity. When the item has an
 * agreement URL it opens that link; otherwise it opens by agreement id and title. initData
 * requests the list, and the agreementList observer either fills the adapter or shows the reload
 * view.
 */
package com.jalnero.assistant.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.model.bean.hasAgreementUrl
import com.jalnero.assistant.ui.viewmodel.MyPrivacyPolicyViewModel
import kotlinx.android.synthetic.main.activity_my_privacy_policy.*
import app.assistant.ActivityStack
import java.text.SimpleDateFormat

class MyPrivacyPolicyActivity : BaseVmActivity<MyPrivacyPolicyViewModel>() {
    private var adapter: BaseQuickAdapter<PrivacyPolicyData, BaseViewHolder>? = null
    override fun viewModelClass(): Class<MyPrivacyPolicyViewModel> {
        return MyPrivacyPolicyViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_my_privacy_policy
    }

    override fun initData() {
        // The result arrives asynchronously through agreementList, which is observed in observe().
        mViewModel.getAgreementList()
    }

    override fun initView() {
        super.initView()
        normalMc.setOnBackListener {
            ActivityStack.finishActivities(this::class.java)
        }
        normalMc.setTitleText("政策/协议")
        adapter = object : BaseQuickAdapter<PrivacyPolicyData, BaseViewHolder>(R.layout.item_privacy_policy) {

            @SuppressLint("SimpleDateFormat")
            override fun convert(helper: BaseViewHolder, item: PrivacyPolicyData) {
                helper.setText(R.id.iaName, item.agreementName)
                item.confirmDate?.let {
                    // confirmDate is counted in seconds and SimpleDateFormat needs milliseconds,
                    // so 1500 becomes 1500000. When confirmDate is null the time text is not set.
                    val time = it.toLong() * 1000
                    val date = SimpleDateFormat("yyyy-MM-dd").format(time)
                    helper.setText(R.id.iaTime, "确认日期:$date")
                }
                helper.itemView.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
                    // Items with a URL are opened as an article link through an IntentBean. Other
                    // items pass a title and id, falling back to "隐私政策" and an empty id when those
                    // fields are null.
                    val map = if (item.hasAgreementUrl) {
                        mapOf(
                            "param_article" to IntentBean(
                                title = item.agreementName,
                                link = item.agreementUrl
                            )
                        )
                    } else {
                        mapOf("privacy_policy_title" to (item.agreementName ?: "隐私政策"), "privacy_policy_id" to (item.agreementId ?: ""))
                    }
                    ActivityStack.startTopActivity(DetailActivity::class.java, map)
                }
            }
        }
        // The adapter was assigned just above, so the non-null assertion cannot fail here.
        adapter!!.bindToRecyclerView(recyclerView)
    }

    override fun observe() {
        super.observe()
        mViewModel.agreementList.observe(this, Observer {
            // A null or empty list only shows the reload view and leaves the adapter's earlier
            // rows in place.
            if (it.isNullOrEmpty()) {
                reloadView.visibility = View.VISIBLE
                return@Observer
            }
            reloadView.visibility = View.GONE
            adapter?.setNewData(it)
        })
    }
}

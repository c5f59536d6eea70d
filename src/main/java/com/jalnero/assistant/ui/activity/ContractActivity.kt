/*
 * Lists my contracts and leads into signing one. getContract loads the list at start, on
 * pull-to-refresh and on every restart. ContractAdapter posts a "signstatus" message with the
 * contract id, which is stored in empContractId and used to send the SMS. The common answers then
 * chain to getContractUrl for that same id and finally open the signing page. refreshStatus and
 * reloadStatus drive the spinner and the empty view.
 */
package com.jalnero.assistant.ui.activity

import android.text.TextUtils
import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ContractAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.ContractModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_contract.*

//我的合同
class ContractActivity : BaseVmActivity<ContractModel>() {

    private lateinit var mAdapter: ContractAdapter
    // empContractId is written by each "signstatus" message and read when the SMS answer arrives.
    // If two messages come in before that answer, the later id is the one whose URL is requested.
    private var empContractId = ""

    override fun layoutRes() = R.layout.activity_contract

    override fun viewModelClass() = ContractModel::class.java

    override fun initView() {
        super.initView()
        normalAct.setOnBackListener {
            ActivityStack.finishActivities(ContractActivity::class.java)
        }
        normalAct.setTitleText("我的合同")
        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // A pull only reloads the list. refreshStatus turns the spinner off again.
        swipeRefreshLayoutAs.setOnRefreshListener { mViewModel.getContract() }
        mAdapter = ContractAdapter()
        mAdapter.bindToRecyclerView(recyclerViewAs)
        mViewModel.getContract()
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the signing page: the contract's status may have changed.
        mViewModel.getContract()
    }

    override fun observe() {
        super.observe()
        mViewModel.contractData.observe(this) { mAdapter.setNewData(it) }
        mViewModel.refreshStatus.observe(this) { swipeRefreshLayoutAs.isRefreshing = it }
        mViewModel.reloadStatus.observe(this) {
            reloadView.visibility = if (it) View.VISIBLE else View.GONE
        }
        // 发送签署短信 (from ContractAdapter once the authorization is agreed to)
        LiveEventBus.get("signstatus", String::class.java).observe(this) {
            empContractId = it
            mViewModel.sendSms(it)
        }
        // The SMS answer carries no data and is followed by the request for the signing page; the
        // signing page's answer carries its URL.
        mViewModel.common.observe(this) {
            // A non-zero code stops the chain: only the message is shown and no URL is requested.
            if (it.code != 0) {
                ToastUtils.showToast(this, it.message)
            } else if (TextUtils.isEmpty(it.data)) {
                ToastUtils.showToast(this, it.message)
                mViewModel.getContractUrl(empContractId)
            } else {
                // The key is the literal "param_article". The IntentBean carries the page title
                // and the URL returned in data.
                ActivityStack.startTopActivity(
                    DetailActivity::class.java,
                    mapOf("param_article" to IntentBean(title = "签署合同", link = it.data))
                )
            }
        }
    }
}

/*
 * Lists the employee's certificates from ProveModel in a pull-to-refresh list with no paging.
 * Tapping an item opens DetailActivity with the certificate name as title and its URL as link. An
 * empty result shows the reload view.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ProveAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.ProveModel
import kotlinx.android.synthetic.main.activity_prove.*

//我的证明
class ProveActivity : BaseVmActivity<ProveModel>() {

    private lateinit var mAdapter: ProveAdapter

    override fun layoutRes() = R.layout.activity_prove

    override fun viewModelClass() = ProveModel::class.java

    override fun initView() {
        super.initView()
        normalAprove.setOnBackListener {
            ActivityStack.finishActivities(ProveActivity::class.java)
        }
        normalAprove.setTitleText("我的证明")
        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        // A refresh reloads the whole list; trendStatus turns the spinner off again.
        swipeRefreshLayoutAs.setOnRefreshListener { mViewModel.getProveList() }
        mAdapter = ProveAdapter()
        mAdapter.bindToRecyclerView(recyclerViewAs)
        // The certificate file opens in the web page, which hands PDF files to the PDF page.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            ActivityStack.startTopActivity(
                DetailActivity::class.java,
                mapOf("param_article" to IntentBean(title = item.proveName, link = item.proveUrl))
            )
        }
        // Initial load, the same call that pull-to-refresh makes.
        mViewModel.getProveList()
    }

    override fun observe() {
        super.observe()
        // Each delivery replaces all adapter data.
        mViewModel.proveData.observe(this) { mAdapter.setNewData(it) }
        mViewModel.empty.observe(this) {
            reloadView.visibility = if (it) View.VISIBLE else View.GONE
        }
        mViewModel.trendStatus.observe(this) { swipeRefreshLayoutAs.isRefreshing = it }
    }
}

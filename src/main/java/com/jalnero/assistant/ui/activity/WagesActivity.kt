/*
 * Shows the employee's pay stubs page by page and, on a tap, the breakdown of one stub in a panel
 * above the list. loadPage records the requested page before asking WagesModel. The courseData1
 * observer reads that page to decide between replacing the list (page 1) and appending to it.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.WageDetailAdapter
import com.jalnero.assistant.adapter.WagesAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.WagesModel
import com.jalnero.assistant.util.formatYearMonth
import com.jalnero.assistant.util.showWageDialog
import kotlinx.android.synthetic.main.activity_wages.*

//我的工资
class WagesActivity : BaseVmActivity<WagesModel>() {

    private lateinit var mAdapter: WagesAdapter
    private lateinit var detailAdapter: WageDetailAdapter
    // Page most recently requested; the list observer reads it to choose between replace and
    // append.
    private var pageIndex = 1
    // Employee name of the last tapped stub, passed to the detail dialog.
    private var empName = ""

    override fun layoutRes() = R.layout.activity_wages

    override fun viewModelClass() = WagesModel::class.java

    override fun initView() {
        super.initView()
        normalAw.setTitleText("我的工资")
        normalAw.setOnBackListener { onBackPressed() }

        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayoutAs.setOnRefreshListener { loadPage(1) }

        mAdapter = WagesAdapter()
        mAdapter.bindToRecyclerView(recyclerViewAs)
        // Load more asks for the page after the last one requested.
        mAdapter.setOnLoadMoreListener({ loadPage(pageIndex + 1) }, recyclerViewAs)
        // 工资条详情
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            empName = item.empName ?: ""
            // month is treated as seconds: multiplying by 1000 gives the milliseconds that
            // formatYearMonth receives.
            tv_wage_month.text = formatYearMonth(item.month * 1000L) + "工资明细"
            item.payStubId?.let { mViewModel.getPayStubDetail(it) }
        }

        detailAdapter = WageDetailAdapter()
        detailAdapter.bindToRecyclerView(recyclerViewDetail)
        // 有明细的项弹窗展示明细
        detailAdapter.setOnItemClickListener { _, _, position ->
            val item = detailAdapter.data[position]
            val children = item.children
            if (!children.isNullOrEmpty()) {
                showWageDialog(supportFragmentManager, empName, children, item.structureDetailName ?: "", amountText(item.amount), this)
            }
        }
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        pageIndex = page
        mViewModel.getPayStubList(page, PAGE_SIZE)
    }

    /**
     * Whole amounts drop the ".0" as the adapters show them; no amount gives "0", which hides the
     * amount row of the dialog.
     */
    private fun amountText(amount: Any?): String = when {
        amount == null -> "0"
        // For example, 1200.0 gives "1200" and 1200.5 gives "1200.5"; types other than Double use
        // toString.
        amount is Double && amount % 1.0 == 0.0 -> amount.toInt().toString()
        else -> amount.toString()
    }

    override fun observe() {
        super.observe()
        mViewModel.courseData1.observe(this) {
            mAdapter.setNewData(if (pageIndex == 1) it else mAdapter.data + it)
            // A page shorter than PAGE_SIZE, for example 7 of 12, ends load-more; a full page of
            // 12 allows another request.
            if (it.size < PAGE_SIZE) mAdapter.loadMoreEnd() else mAdapter.loadMoreComplete()
        }
        mViewModel.stubName.observe(this) {
            detailAdapter.setNewData(it)
            ll_wage_detail.visibility = View.VISIBLE
            // The title changes back to 我的工资 when back closes this panel.
            normalAw.setTitleText("工资详情")
        }
        mViewModel.empty.observe(this) {
            // The reload view appears only when the list also has nothing to show, so an empty
            // later page keeps earlier rows visible.
            reloadView.visibility = if (it && mAdapter.data.isEmpty()) View.VISIBLE else View.GONE
        }
        mViewModel.trendStatus.observe(this) {
            swipeRefreshLayoutAs.isRefreshing = it
        }
    }

    override fun onBackPressed() {
        // The detail covers the list; back returns to the list first.
        if (ll_wage_detail.visibility == View.VISIBLE) {
            ll_wage_detail.visibility = View.GONE
            normalAw.setTitleText("我的工资")
        } else {
            ActivityStack.finishActivities(WagesActivity::class.java)
        }
    }

    companion object {
        const val PAGE_SIZE = 12
    }
}

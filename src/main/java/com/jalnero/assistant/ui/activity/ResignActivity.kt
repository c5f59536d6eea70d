/*
 * Shows a refreshable list of resign application records, with a bottom apply button that appears
 * only when the view model allows it. initView wires the views and starts two view-model requests,
 * the list load and the can-apply check; observe applies their LiveData results to the adapter and
 * views. Tapping a row opens a detail screen for that record.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ReSignAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.SignModel
import kotlinx.android.synthetic.main.activity_resign.*
import com.veldavia.future.common.loadmore.LoadMoreStatus

class ResignActivity : BaseVmActivity<SignModel>() {
    /**
     * Assigned only at the end of initView but read by the observers, so an emission that arrived
     * before that assignment would throw an uninitialized-property error.
     */
    private lateinit var mAdapter: ReSignAdapter

    override fun layoutRes(): Int = R.layout.activity_resign

    override fun viewModelClass(): Class<SignModel> = SignModel::class.java

    override fun initView() {
        super.initView()

        normalAresign.setOnBackListener {
            ActivityStack.finishActivities(ResignActivity::class.java)
        }
        normalAresign.setTitleText("申请记录")

        // Initial load; pull-to-refresh calls the same request, and its result arrives through
        // resignListData.
        mViewModel.getResignList()
        //申请
        btn_resign.setOnClickListener {
            ActivityStack.startTopActivity(
                ResignApplyActivity::class.java
            )
        }
        // The answer arrives through isSignBean and decides whether ll_bottom is shown.
        mViewModel.resignCanApply()

        swipeRefreshLayoutAr.apply {
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                mViewModel.getResignList()
            }
        }
        val adapter = ReSignAdapter()
        adapter.bindToRecyclerView(recyclerViewAs)
        // i indexes adapter.data, so that row's empResignId is sent as the link under the
        // "param_resign" key.
        adapter.setOnItemClickListener { _, _, i ->
            val info = IntentBean(
                link = adapter.data[i].empResignId
            )
            ActivityStack.startTopActivity(
                ResignDetailActivity::class.java, params =
                mapOf(
                    "param_resign" to info
                )
            )
        }
        mAdapter = adapter
    }

    override fun observe() {
        super.observe()
        mViewModel.loadMoreStatus.observe(this) { status ->
            when (status) {
                // Only these three statuses touch the adapter's load-more footer; any other status
                // does nothing.
                LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                else -> {}
            }
        }

        //list 状态
        mViewModel.resignListData.observe(this) { list ->
            mAdapter.setNewData(list)
        }
        // The bottom apply button is shown only when the flag is set
        mViewModel.isSignBean.observe(this) { bean ->
            if (bean.data)
                ll_bottom.visibility = View.VISIBLE
            else
                ll_bottom.visibility = View.GONE
        }

        mViewModel.trendStatus.observe(this) {
            // trendStatus drives the refresh spinner, so a false value stops it after a
            // pull-to-refresh.
            swipeRefreshLayoutAr.isRefreshing = it
        }
        mViewModel.empty.observe(this) {
            // reloadView is shown only while empty is true.
            reloadView.visibility = if (it) View.VISIBLE else View.GONE
        }
    }
}

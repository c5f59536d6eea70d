/*
 * Shows a paged list of approval records the user has handled, with pull-to-refresh, load-more
 * paging and two filter popups, one for type and one for status. Filter choices arrive as
 * LiveEventBus events and are stored in funcType and status. Each choice resets page to 1 and
 * reloads the list. The view model publishes records, load-more state, empty and refreshing flags,
 * and the fragment renders them. page is the shared cursor: it is set to 1 before each fresh load
 * and goes up by one each time processRecord emits.
 */
package com.jalnero.assistant.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.assistant.ActivityStack
import app.ui.model.TopScrollable
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ProcessAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.bean.FunTYpeData
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.OwnerParams
import com.jalnero.assistant.model.bean.ProcessRecord
import com.jalnero.assistant.model.bean.StartUserData
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.viewmodel.ApprovalModel
import com.jalnero.assistant.ui.widget.ProcessTypePopup
import com.jalnero.assistant.ui.widget.ProcessTypePopup2
import com.jalnero.assistant.util.FunTypeCacheUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_process.*
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus
import java.util.Date

class ProcessedFragment : BaseVmFragment<ApprovalModel>(),TopScrollable {
    private lateinit var mAdapter: ProcessAdapter
    /**
     * 1-based page number for the next request. The processRecord observer advances it after each
     * emission, so loadMoreData asks for the page after the last one shown.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * An empty string means no filter. loadData and loadMoreData choose the OwnerParams
     * constructor by which of funcType and status are empty.
     */
    private var funcType: String = ""
    private var status = ""
    private var typepopupWindow: ProcessTypePopup2? = null
    private var createpopupWindow: ProcessTypePopup? = null
    private val list: MutableList<StartUserData> = mutableListOf()

    companion object {
        fun newInstance(): ProcessedFragment {
            return ProcessedFragment()
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_process


    /**
     * Resets paging, posts notify_refresh_process with an empty payload for other observers,
     * reloads the list and fetches the type options again for the popup.
     */
    private fun doRefresh() {
        page = 1
        LiveEventBus.get("notify_refresh_process", String::class.java).post("")
        loadData()
        mViewModel.getDistinctFuncType()
    }

    override fun initView() {
        super.initView()
        swipeRefreshLayoutFp.apply {
            setColorSchemeResources(
                R.color.color_main
            )
            setProgressBackgroundColorSchemeResource(
                R.color.bgColorPrimary
            )
            setOnRefreshListener {
                doRefresh()
            }
        }
        mViewModel.getDistinctFuncType()
        mAdapter = ProcessAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            bindToRecyclerView(recyclerViewFp)
            setOnLoadMoreListener({
                loadMoreData()
            }, recyclerViewFp)
            // Casts the clicked entry to ProcessRecord and opens DetailActivity with its msg_url
            // as the link.
            setOnItemClickListener { adapter, view, position ->
                val msg_url = (mAdapter.data[position] as ProcessRecord).msg_url
                val param = IntentBean(link = msg_url, title = "审批详情")
                ActivityStack.startTopActivity(
                    DetailActivity::class.java,
                    mapOf("param_article" to param)
                )
            }
        }
        // Each popup is given the arrow image, label and container of its tab, along with the host
        // activity.
        typepopupWindow = ProcessTypePopup2(activity!!, imgProType, tvProType,llproType)
        createpopupWindow = ProcessTypePopup(activity!!, imgProCreate, tvProcreate,llProCreate)
        llproType.setOnClickListener {
            llproType.isSelected = true
            llProCreate.isSelected = false
            // The cached function types are cleared each time just before the type popup opens.
            FunTypeCacheUtil.clearFunTypes()
            typepopupWindow?.showPopup(viewlinepro)
        }
        // Status options as code and label pairs. The empty code stands for all statuses, which
        // leads loadData into a branch that sends no status.
        list.add(StartUserData(Date().time, "", "全部状态"))
        list.add(StartUserData(Date().time, "ing", "审批中"))
        list.add(StartUserData(Date().time, "yes", "审批通过"))
        list.add(StartUserData(Date().time, "no", "审批不通过"))
        createpopupWindow?.setData(list)
        llProCreate.setOnClickListener {
            llproType.isSelected = false
            llProCreate.isSelected = true
            createpopupWindow?.show(viewlinepro)
        }
    }

    private fun loadData() {
        // The four branches cover every empty or non-empty pair. For example, funcType "x" with
        // status "" calls OwnerParams(page, "x", pageSize).
        if (TextUtils.isEmpty(funcType) && TextUtils.isEmpty(status)) {
            mViewModel.getOwnerTask(OwnerParams(page, pageSize))
        } else if (!TextUtils.isEmpty(funcType) && TextUtils.isEmpty(status)) {
            mViewModel.getOwnerTask(OwnerParams(page, funcType, pageSize))
        } else if (TextUtils.isEmpty(funcType) && !TextUtils.isEmpty(status)) {

            mViewModel.getOwnerTask(OwnerParams(page, pageSize, status))
        } else if (!TextUtils.isEmpty(funcType) && !TextUtils.isEmpty(status)) {

            mViewModel.getOwnerTask(OwnerParams(page, funcType, pageSize, status))
        }
    }

    private fun loadMoreData() {

        // Uses the same constructor choice as loadData but calls loadMoreProcess, with the page
        // already advanced by the last emission.
        if (TextUtils.isEmpty(funcType) && TextUtils.isEmpty(status)) {
            mViewModel.loadMoreProcess(OwnerParams(page, pageSize))
        } else if (!TextUtils.isEmpty(funcType) && TextUtils.isEmpty(status)) {

            mViewModel.loadMoreProcess(OwnerParams(page, funcType, pageSize))
        } else if (TextUtils.isEmpty(funcType) && !TextUtils.isEmpty(status)) {
            mViewModel.loadMoreProcess(OwnerParams(page, pageSize, status))
        } else if (!TextUtils.isEmpty(funcType) && !TextUtils.isEmpty(status)) {
            mViewModel.loadMoreProcess(OwnerParams(page, funcType, pageSize, status))
        }

    }

    override fun viewModelClass(): Class<ApprovalModel> = ApprovalModel::class.java

    /**
     * The first lazy load only resets the page and fetches records, because initView has already
     * requested the type options.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        page = 1
        loadData()
    }

    /**
     * Every time the fragment becomes visible it runs a full refresh, which also notifies other
     * observers.
     */
    override fun visibleRefreshData() {
        super.visibleRefreshData()
        doRefresh()
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            // Clears both filters and resets both labels without reloading, so the next load runs
            // unfiltered. Unlike the other observers, this one is bound to viewLifecycleOwner.
            LiveEventBus.get("companyname", String::class.java).observe(viewLifecycleOwner, Observer {
                funcType=""
                status=""
                tvProType.text="全部类型"
                tvProcreate.text="全部状态"
            })
            // Maps the view model's paging state onto the adapter's load-more footer. Any other
            // value is ignored.
            loadMoreStatus.observe(this@ProcessedFragment) { t->
                when(t){
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    else -> {}
                }
            }
            empty.observe(this@ProcessedFragment) { t ->
                reloadViewpro.visibility = if (t) View.VISIBLE else View.GONE
                btnReload.text = "oh！没有找到相关信息…"
            }
            refreshStatus.observe(this@ProcessedFragment) {
                swipeRefreshLayoutFp.isRefreshing = it
            }
            // Replaces the adapter data with the emitted list and then advances page.
            processRecord.observe(this@ProcessedFragment) { t ->
                mAdapter.setNewData(t)
                page++
            }
            // Adds a "全部类型" entry at index 0 with an empty code, so choosing it clears funcType.
            // This changes the emitted list itself.
            funTYpeData.observe(this@ProcessedFragment) {t->
                t.add(0,FunTYpeData("全部类型", "", 0))
                typepopupWindow?.setData(t)
            }

            // A type choice restarts paging at page 1, closes the popup and reloads with the new
            // funcType. The status event below does the same for status.
            LiveEventBus.get("processtype", String::class.java).observe(this@ProcessedFragment, Observer {
                funcType = it
                page=1
                typepopupWindow?.dismissPopup()
                loadData()
            })
            LiveEventBus.get("process_startuser", String::class.java).observe(this@ProcessedFragment, Observer {
                status = it
                page=1
                createpopupWindow?.dismissPopup()
                loadData()
            })
            // The display-name events update only the tab label and scroll the list to the top.
            // The value used for filtering comes from the separate events above.
            LiveEventBus.get("processfunname", String::class.java).observe(this@ProcessedFragment, Observer {
                tvProType.text = it
                scrollToTop()
            })
            LiveEventBus.get("process_status_name", String::class.java).observe(this@ProcessedFragment, Observer {
                tvProcreate.text = it
                scrollToTop()
            })
        }
    }

    override fun scrollToTop() {
        recyclerViewFp.smoothScrollToPosition(0)
    }
}

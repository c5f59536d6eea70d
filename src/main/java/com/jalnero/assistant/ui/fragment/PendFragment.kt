package com.jalnero.assistant.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.PendAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.bean.FunTYpeData
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.StartUserData
import com.jalnero.assistant.model.bean.TodoParams
import com.jalnero.assistant.model.bean.TodoRecord
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.viewmodel.ApprovalModel
import com.jalnero.assistant.ui.widget.TypePopup
import com.jalnero.assistant.ui.widget.TypePopupHelper
import app.ui.model.TopScrollable
import kotlinx.android.synthetic.main.fragment_pend.*
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus
import app.assistant.ActivityStack

class PendFragment : BaseVmFragment<ApprovalModel>(), TopScrollable {

    companion object {
        fun newInstance() = PendFragment()
    }

    private var page = 1
    private var pageSize = 20
    private var func_type = ""
    private var start_user = ""

    private lateinit var mAdapter: PendAdapter

    private var createpopupWindow: TypePopupHelper? = null
    private var typepopupWindow: TypePopup? = null

    override fun viewModelClass(): Class<ApprovalModel> = ApprovalModel::class.java

    override fun layoutRes(): Int = R.layout.fragment_pend

    override fun initView() {
        super.initView()

        swipeRefreshLayoutFp.apply {
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener { doRefresh() }
        }

        mAdapter = PendAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            bindToRecyclerView(recyclerViewFp)
            // Load-more requests reuse the current page and filters, so they rely on page having
            // been advanced by the previous result.
            setOnLoadMoreListener({
                loadMoreData()
            }, recyclerViewFp)

            // Each row opens DetailActivity with the record's msg_url and a fixed title, passed
            // under the param_article key.
            setOnItemClickListener { adapter, _, i ->
                val item = adapter.data[i] as TodoRecord
                val mBean = IntentBean(link = item.msg_url, title = "\u5ba1\u6279\u8be6\u60c5")
                ActivityStack.startTopActivity(DetailActivity::class.java, mapOf("param_article" to mBean))
            }
        }

        // Both popups must exist before the observers below call setMeetList and setData on them.
        // Those calls are null-safe, so a popup that is not yet built is simply skipped.
        createpopupWindow = TypePopupHelper(activity!!,img_create,tv_allCreat,ll_create)

        typepopupWindow = TypePopup(activity!!, imgExpandPend,allType, ll_alltype)

        // The two header buttons keep opposite selection states. The tapped one is marked selected
        // and its popup is shown below viewline.
        ll_alltype.setOnClickListener {
            ll_alltype.isSelected = true
            ll_create.isSelected = false
            typepopupWindow?.showPopup(viewline)
        }

        ll_create.setOnClickListener {
            createpopupWindow?.showAt(viewline)
            ll_alltype.isSelected = false
            ll_create.isSelected = true
        }


        // Filter options are requested here and again on every doRefresh. The results come back
        // through funTYpeData and startUserData.
        mViewModel.getDistinctFuncType()
        mViewModel.startUser()
    }


    /**
     * The first lazy load starts from page 1 with whatever filters are currently stored.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        page = 1
        loadData()
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            // A companyname message clears both filters and restores both header labels. It does
            // not request data itself, so the next refresh picks up the cleared filters.
            MessageBus.get("companyname", String::class.java)
                .observe(viewLifecycleOwner, Observer {
                    func_type = ""
                    start_user = ""
                    tv_allCreat.text = "\u5168\u90e8\u521b\u5efa\u4eba"
                    allType.text = "\u5168\u90e8\u7c7b\u578b"
                })

            // Maps the view model's load-more outcome onto the adapter footer. Any other status is
            // ignored.
            loadMoreStatus.observe(this@PendFragment){status->
                when(status){
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {}
                }
            }
            startUserData.observe(this@PendFragment){
                // Inserts a fixed all-creators entry at index 0 of the emitted list, changing that
                // list in place, before handing it to the creator popup.
                it.add(0,StartUserData(1640692916618L,"","\u5168\u90e8\u521b\u5efa\u4eba"))
                createpopupWindow?.setMeetList(it)
            }

            // The reload view is shown only while the view model reports an empty result. The
            // button text is set again on every emission.
            empty.observe(this@PendFragment) {
                reloadViewpend.visibility = if (it) View.VISIBLE else View.GONE
                btnReload.text = "oh\uff01\u6ca1\u6709\u627e\u5230\u76f8\u5173\u4fe1\u606f\u2026"
            }
            refreshStatus.observe(this@PendFragment) {
                swipeRefreshLayoutFp.isRefreshing = it
            }
            // Replaces all adapter data with the emitted list and advances page. For example, once
            // page 1 is shown, page becomes 2 for the next loadMoreData.
            todoRecord.observe(this@PendFragment) {
                mAdapter.setNewData(it)
                page++
            }
            // Inserts the all-types option at index 0, in place, before the list reaches the type
            // popup.
            funTYpeData.observe(this@PendFragment) {
                it.add(0, FunTYpeData("\u5168\u90e8\u7c7b\u578b", "", 0))
                typepopupWindow?.setData(it)
            }

            // Choosing a type stores it, restarts from page 1, closes the popup and reloads. The
            // current start_user filter is kept.
            MessageBus.get("type", String::class.java)
                .observe(this@PendFragment) {
                    func_type = it
                    page = 1
                    typepopupWindow?.dismissPopup()
                    loadData()
                }

            // Follows the same flow for the creator filter, keeping the current func_type.
            MessageBus.get("startuser", String::class.java)
                .observe(this@PendFragment) {
                    start_user = it
                    page = 1
                    createpopupWindow?.dismissPopup()
                    loadData()
                }

            // Label messages only change the header text and scroll to the top. Filtering itself
            // is driven by the type and startuser messages.
            MessageBus.get("pend_name", String::class.java)
                .observe(this@PendFragment) { pend_name ->
                    tv_allCreat.text = pend_name
                    scrollToTop()
                }

            MessageBus.get("funname", String::class.java)
                .observe(this@PendFragment) { funname ->
                    allType.text = funname
                    scrollToTop()
                }
        }
    }

    /**
     * Each time the fragment becomes visible, the list reloads from page 1 and the filter options
     * are fetched again.
     */
    override fun visibleRefreshData() {
        super.visibleRefreshData()
        doRefresh()
    }

    /**
     * Posts an empty notify_refresh_process message before reloading, so other observers of that
     * key see the refresh.
     */
    private fun doRefresh() {
        page = 1
        MessageBus.get("notify_refresh_process", String::class.java).post("")
        loadData()
        mViewModel.getDistinctFuncType()
        mViewModel.startUser()
    }

    // Picks the request parameters depending on which filters are set
    private fun loadData() {
        // The four branches cover every empty or non-empty combination of the two filters. For
        // example, with func_type set and start_user empty, only page, func_type and page_size are
        // sent.
        if (TextUtils.isEmpty(func_type) and TextUtils.isEmpty(start_user)) {
            mViewModel.getTodoList(TodoParams(page = page, page_size = pageSize))
        } else if (!TextUtils.isEmpty(func_type) and TextUtils.isEmpty(start_user)) {
            mViewModel.getTodoList(TodoParams(page = page, func_type = func_type, page_size = pageSize))
        } else if (TextUtils.isEmpty(func_type) and !TextUtils.isEmpty(start_user)) {
            mViewModel.getTodoList(TodoParams(page = page, page_size = pageSize, start_user = start_user))
        } else if (!TextUtils.isEmpty(func_type) and !TextUtils.isEmpty(start_user)) {
            mViewModel.getTodoList(
                TodoParams(
                    page = page,
                    func_type = func_type,
                    page_size = pageSize,
                    start_user = start_user
                )
            )
        }
    }
    /**
     * Uses the same four-way parameter choice as loadData but calls loadMoreTodo. page is not
     * changed here.
     */
    private fun loadMoreData(){
        if (TextUtils.isEmpty(func_type) and TextUtils.isEmpty(start_user)) {
            mViewModel.loadMoreTodo(TodoParams(page = page, page_size = pageSize))
        } else if (!TextUtils.isEmpty(func_type) and TextUtils.isEmpty(start_user)) {
            mViewModel.loadMoreTodo(TodoParams(page = page, func_type = func_type, page_size = pageSize))
        } else if (TextUtils.isEmpty(func_type) and !TextUtils.isEmpty(start_user)) {
            mViewModel.loadMoreTodo(TodoParams(page = page, page_size = pageSize, start_user = start_user))
        } else if (!TextUtils.isEmpty(func_type) and !TextUtils.isEmpty(start_user)) {
            mViewModel.loadMoreTodo(
                TodoParams(
                    page = page,
                    func_type = func_type,
                    page_size = pageSize,
                    start_user = start_user
                )
            )
        }
    }

    /**
     * Also called after a header label changes, so the list returns to its first row.
     */
    override fun scrollToTop() {
        recyclerViewFp.smoothScrollToPosition(0)
    }

}

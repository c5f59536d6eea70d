/*
 * Shows a paged list of approval records in an adapter, with pull-to-refresh, load-more and two
 * filters (type and status) chosen from popups. The filter values arrive as LiveEventBus messages;
 * each one resets the page to 1 and reloads. Results come back through the view model's LiveData:
 * initialRecord replaces the adapter data and advances page, loadMoreStatus drives the adapter's
 * load-more footer, and refreshStatus drives the swipe spinner. Both filters are plain strings,
 * where empty means unfiltered, and together they pick which OwnerParams constructor each request
 * uses.
 */
package com.jalnero.assistant.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.InitialAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.bean.FunTYpeData
import com.jalnero.assistant.model.bean.InitialRecord
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.OwnerParams
import com.jalnero.assistant.model.bean.StartUserData
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.viewmodel.ApprovalModel
import com.jalnero.assistant.ui.widget.InitiaCreatePopup
import com.jalnero.assistant.ui.widget.TypeFilterPopup
import kotlinx.android.synthetic.main.fragment_initia.*
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus
import navigation.ActivityLauncher
import app.ui.model.TopScrollable
import java.util.Date

class InitiaedFragment : BaseVmFragment<ApprovalModel>(), TopScrollable {

    private lateinit var mAdapter: InitialAdapter
    private var statuspopupWindow: InitiaCreatePopup ?= null
    private var typepopupWindow: TypeFilterPopup ?= null
    /**
     * One-based page to request next. It is advanced only in the initialRecord observer and reset
     * to 1 on refresh or on a filter change.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Empty means no type filter; together with status this selects one of four request shapes.
     */
    private var func_type = ""
    private var status = ""
    /**
     * Status choices for the status popup. The second argument is the code used as the status
     * filter, and the empty code stands for all statuses.
     */
    private var list = mutableListOf<StartUserData>()


    override fun initView() {
        super.initView()
        swipeRefreshLayoutFp.apply {
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                doRefresh()
            }
        }

        // Requests the type list up front so the type popup has entries before its first tap.
        mViewModel.getDistinctFuncType()
        mAdapter = InitialAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            bindToRecyclerView(recyclerViewFp)
            setOnLoadMoreListener({ loadMoreData() }, recyclerViewFp)

            // Each item is cast to InitialRecord, and its msg_url opens in DetailActivity under
            // the key "param_article".
            setOnItemClickListener { _, _, posion ->
                val data = mAdapter.data[posion] as InitialRecord
                val bean = IntentBean(
                    link = data.msg_url,
                    title = "审批详情"
                )
                ActivityLauncher.start(DetailActivity::class.java, mapOf("param_article" to bean))
            }
        }
        // Uses activity!!, so this must run while the fragment is attached to an activity.
        typepopupWindow =
            TypeFilterPopup(activity!!, imgIniType, tvIniType, llIniType)
        statuspopupWindow =
            InitiaCreatePopup(activity!!, imgIniStatus, tvIniStatus, llIniStatus)
        // Both headers' selected flags are set here so only the one whose popup is opening looks
        // active.
        llIniType.setOnClickListener {
            llIniType.isSelected = true
            llIniStatus.isSelected = false
            typepopupWindow?.show(viewline)
        }
        list.add(StartUserData(Date().time, "", "全部状态"))
        list.add(StartUserData(Date().time, "ing", "审批中"))
        list.add(StartUserData(Date().time, "yes", "审批通过"))
        list.add(StartUserData(Date().time, "no", "审批不通过"))
        statuspopupWindow?.setData(list)
        llIniStatus.setOnClickListener {
            llIniType.isSelected = false
            llIniStatus.isSelected = true
            statuspopupWindow?.showPopup(viewline)
        }
    }


    private fun doRefresh() {
        //发送刷新通知，并重新加载当前页面
        LiveEventBus.get("notify_refresh_process", String::class.java).post("")
        page = 1
        loadData()
        mViewModel.getDistinctFuncType()
    }

    /**
     * Exactly one branch matches for any pair of values. For example, func_type "x" with status ""
     * sends OwnerParams(page, "x", pageSize), with no status.
     */
    private fun loadData() {
        if (TextUtils.isEmpty(func_type) && TextUtils.isEmpty(status)) {
            mViewModel.getUserTask(
                OwnerParams(
                    page,
                    pageSize
                )
            )
        } else if (!TextUtils.isEmpty(func_type) && TextUtils.isEmpty(status)) {
            mViewModel.getUserTask(
                OwnerParams(
                    page,
                    func_type,
                    pageSize
                )
            )

        } else if (TextUtils.isEmpty(func_type) && !TextUtils.isEmpty(status)) {
            mViewModel.getUserTask(
                OwnerParams(
                    page,
                    pageSize,
                    status
                )
            )

        } else if (!TextUtils.isEmpty(func_type) && !TextUtils.isEmpty(status)) {
            mViewModel.getUserTask(
                OwnerParams(
                    page,
                    func_type,
                    pageSize,
                    status
                )
            )
        }
    }

    /**
     * Uses the same four-way choice as loadData but calls loadMoreInitial, passing the current
     * page as it stands.
     */
    private fun loadMoreData() {
        if (TextUtils.isEmpty(func_type) && TextUtils.isEmpty(status)) {
            mViewModel.loadMoreInitial(
                OwnerParams(
                    page,
                    pageSize
                )
            )
        } else if (!TextUtils.isEmpty(func_type) && TextUtils.isEmpty(status)) {
            mViewModel.loadMoreInitial(
                OwnerParams(
                    page,
                    func_type,
                    pageSize
                )
            )

        } else if (TextUtils.isEmpty(func_type) && !TextUtils.isEmpty(status)) {
            mViewModel.loadMoreInitial(
                OwnerParams(
                    page,
                    pageSize,
                    status
                )
            )

        } else if (!TextUtils.isEmpty(func_type) && !TextUtils.isEmpty(status)) {
            mViewModel.loadMoreInitial(
                OwnerParams(
                    page,
                    func_type,
                    pageSize,
                    status
                )
            )
        }
    }

    override fun viewModelClass() = ApprovalModel::class.java
    override fun layoutRes() = R.layout.fragment_initia

    companion object {
        /**
         * The getter builds a new fragment on every access, so no instance is shared.
         */
        val instance: InitiaedFragment
            get() = InitiaedFragment()
    }

    override fun visibleRefreshData() {
        super.visibleRefreshData()
        // Becoming visible triggers a full refresh from page 1, with the current filters kept.
        doRefresh()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The first lazy load uses whatever filters and page are set at that point.
        loadData()
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            LiveEventBus.get("companyname", String::class.java).observe(viewLifecycleOwner, Observer {
                // A "companyname" event clears both filters and resets the header labels but sends
                // no new request.
                func_type = ""
                status = ""
                tvIniType.setText("全部类型")
                tvIniStatus.setText("全部状态")
            })
            loadMoreStatus.observe(this@InitiaedFragment) {
                // Maps the load-more status onto the adapter footer; any other value leaves the
                // footer unchanged.
                when (it) {
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {}
                }
            }

            empty.observe(this@InitiaedFragment) {
                reloadViewInvite.visibility = if (it) View.VISIBLE else View.GONE
                btnReload.setText("oh！没有找到相关信息…")
            }

            refreshStatus.observe(this@InitiaedFragment) {
                swipeRefreshLayoutFp.isRefreshing = it
            }

            initialRecord.observe(this@InitiaedFragment) {
                // setNewData replaces the whole list; page is then advanced, so after page 1
                // arrives the next request asks for page 2.
                mAdapter.setNewData(it)
                page++
            }

            funTYpeData.observe(this@InitiaedFragment) {
                // Puts an "all types" entry with an empty code at index 0, so choosing it clears
                // the type filter.
                it.add(0, FunTYpeData("全部类型", "", 0))
                typepopupWindow?.setData(it)
            }
        }
        LiveEventBus.get("initial_type", String::class.java).observe(this, Observer {
            // A chosen type code sets the filter, restarts at page 1, closes the popup and
            // reloads.
            func_type = it
            page = 1
            typepopupWindow?.dismissPopup()
            loadData()
        })
        LiveEventBus.get("initial_usertype", String::class.java).observe(this, Observer {
            // Mirrors the type handler for the status code.
            status = it
            page = 1
            statuspopupWindow?.dismissPopup()
            loadData()
        })

        LiveEventBus.get("initial_name", String::class.java).observe(this, Observer {
            // Label events only update the header text and scroll the list back to the top.
            tvIniType.setText(it)
            scrollToTop()
        })
        LiveEventBus.get("initial_username", String::class.java).observe(this, Observer {
            tvIniStatus.setText(it)
            scrollToTop()
        })


    }

    override fun scrollToTop() {
        recyclerViewFp.smoothScrollToPosition(0)
    }
}

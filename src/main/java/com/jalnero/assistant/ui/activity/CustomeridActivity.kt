/*
 * Shows a searchable, paged staff list from CustomModel and a finish button labelled with a
 * selection count. initData asks for page 1. Typing in the search box resets paging and requests
 * the first page for that name. Each staffData emission replaces the adapter's list and advances
 * page. Scrolling to the end calls loadMoreStaff with the current page, size and name, and
 * loadMoreStatus then drives the adapter's footer. The count label starts from VisitorCacheUtil
 * and follows "copy_selected" events. The finish button posts "copy_finish" and closes the screen.
 */
package com.jalnero.assistant.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.CustomModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.VisitorCacheUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus

class CustomeridActivity : BaseVmActivity<CustomModel>() {
    /**
     * Next page number to request. It is reset to 1 when the search text changes and incremented
     * after each staffData emission. For example, after the first batch arrives page is 2, so the
     * first load-more asks for page 2.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Last search text, kept so load-more requests use the same filter as the list on screen.
     */
    private var customName = ""
    override fun initData() {
        super.initData()
        // The first request uses page 1, 20 rows and no filter, the same as the field defaults.
        mViewModel.getStaff(1, 20, "")
    }

    private lateinit var mAdapter: CustomAdapter
    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalAhv).setOnBackListener {
            ActivityStack.finishActivities(CustomeridActivity::class.java)
        }
        findViewById<NormalTitleBar>(R.id.normalAhv).setTitleText("选择抄送对象")
        findViewById<ImageView>(R.id.icClear).setOnClickListener {
            findViewById<ImageView>(R.id.icClear).visibility = View.GONE
            findViewById<EditText>(R.id.edt_searchname).setText("")
            mViewModel.getStaff(page, pageSize, "")
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).apply {
            // Pull-to-refresh is disabled, so the spinner only appears when refreshStatus sets it.
            this.isEnabled = false
            this.setColorSchemeResources(R.color.color_main)
            this.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        }
        mAdapter = CustomAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewAs))
            // The lambda reads page, pageSize and customName when it runs, not when it is
            // registered, so it always uses the latest search and page.
            setOnLoadMoreListener({ mViewModel.loadMoreStaff(page, pageSize, customName) },
                findViewById<RecyclerView>(R.id.recyclerViewAs)
            )
        }
        findViewById<TextView>(R.id.tv_check).setOnClickListener {
            // The event is posted before the screen closes, so observers elsewhere receive true on
            // "copy_finish".
            LiveEventBus.get("copy_finish", Boolean::class.javaObjectType).post(true)
            ActivityStack.finishActivities(CustomeridActivity::class.java)
        }
        findViewById<EditText>(R.id.edt_searchname).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                page = 1
                pageSize = 20
                customName = s.toString()
                // Clearing the text only hides the clear icon and does not reload the list.
                // customName is still set to "", so later load-more requests run without a filter.
                if (s.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.icClear).visibility = View.VISIBLE
                    mViewModel.getStaff(page, pageSize, s.toString())
                } else {
                    findViewById<ImageView>(R.id.icClear).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Initial count from the cache. Later changes arrive through the "copy_selected" observer.
        findViewById<TextView>(R.id.tv_check).setText("完成(${VisitorCacheUtil.getCopyCount()})")
    }

    override fun layoutRes(): Int {
        return R.layout.activity_customerid
    }

    override fun observe() {
        super.observe()
        mViewModel.empty.observe(this) {
            findViewById<View>(R.id.reloadView).visibility = if (it) View.VISIBLE else View.GONE
        }
        mViewModel.refreshStatus.observe(this) { refresh ->
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).isRefreshing = refresh
        }
        mViewModel.staffData.observe(this) {
            mAdapter.setNewData(it)
            // Moves to the next page only after a batch has been delivered.
            page++
        }
        LiveEventBus.get("copy_selected", Int::class.javaObjectType).observe(this) {
            findViewById<TextView>(R.id.tv_check).setText("完成($it)")
        }
        // Maps each load-more status to the adapter's footer state. Any other status is ignored.
        mViewModel.loadMoreStatus.observe(this) { status ->
            when (status) {
                LoadMoreStatus.COMPLETED -> {
                    mAdapter.loadMoreComplete()
                }
                LoadMoreStatus.ERROR -> {
                    mAdapter.loadMoreFail()
                }
                LoadMoreStatus.END -> {
                    mAdapter.loadMoreEnd()
                }
                else -> {

                }
            }

        }
    }

    override fun viewModelClass(): Class<CustomModel> {
        return CustomModel::class.java
    }

    companion object {
        const val PARAM_CUSTOM = "param_customerid"
    }
}

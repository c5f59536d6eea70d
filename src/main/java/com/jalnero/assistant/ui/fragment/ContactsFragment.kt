/*
 * Shows a paged staff list that can be filtered by a name typed into a search field. Requests go
 * through ContactsModel: getStaff fetches the first page and loadMoreStaff fetches later ones,
 * each given the current page, the page size and the filter name. Results come back through
 * LiveData watched in observe. Each staffData emission hands the list to the adapter and advances
 * page. loadMoreStatus drives the load-more footer, empty toggles reloadView and trendStatus
 * drives the refresh spinner.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ContactsAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ui.viewmodel.ContactsModel
import kotlinx.android.synthetic.main.fragment_contact.*
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus

class ContactsFragment : BaseVmFragment<ContactsModel>() {
    override fun layoutRes() = R.layout.fragment_contact

    companion object {
        fun newInstance(): ContactsFragment {
            var fragment = ContactsFragment()
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * The page number sent with the next request; it is set back to 1 on refresh and on every text
     * change, and is raised by one on each staffData emission.
     */
    private var page = 1
    private var pageSize = 20
    override fun viewModelClass() = ContactsModel::class.java
    private lateinit var  mAdapter: com.jalnero.assistant.adapter.ContactsAdapter
    /**
     * The current filter text, reused by refresh and load-more so that later pages keep the same
     * filter.
     */
    private var customName: String = ""
    override fun initView() {
        super.initView()
        val mSwipeRefreshLayout = swipeRefreshLayoutAs

        // Pull gestures are turned off, so the refresh listener below is not reached by a swipe
        // while this stays false; trendStatus still shows or hides the spinner.
        mSwipeRefreshLayout.isEnabled = false
        mSwipeRefreshLayout.setColorSchemeResources(com.jalnero.assistant.R.color.color_main)
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(com.jalnero.assistant.R.color.bgColorPrimary)
        mSwipeRefreshLayout.setOnRefreshListener {
            page=1
            mViewModel.getStaff(page,pageSize,customName)
        }
        // A local adapter is configured first and then copied into the field below, which the
        // observers in observe read.
        val mAdapter = com.jalnero.assistant.adapter.ContactsAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.bindToRecyclerView(recyclerViewAs)
        // Load-more sends whatever page the last staffData emission left, which is one past the
        // page already shown.
        mAdapter.setOnLoadMoreListener({
            mViewModel.loadMoreStaff(page,pageSize,customName)
        },recyclerViewAs)

        mAdapter.setOnItemClickListener { _, _, _ ->
        }

        // Returning true consumes the long click.
        mAdapter.setOnItemLongClickListener { _, _, _ -> true }
        this.mAdapter = mAdapter
        icClear.setOnClickListener {
            icClear.visibility = View.GONE
            edt_postname.setText("")
            mViewModel.getStaff(page,20,"")
        }

        // The initial fetch has no filter and still uses page 1.
        mViewModel.getStaff(page,20,"")
        edt_postname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                page=1
                customName = p0.toString()
                // When the text is cleared, only the icon is hidden and no request is made, so the
                // last filtered list stays on screen; only the clear icon's handler reloads the
                // unfiltered list.
                if(p0.toString().length>0){
                    icClear.visibility = View.VISIBLE
                    mViewModel.getStaff(page,20,p0.toString())

                }else{
                    icClear.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {

            loadMoreStatus.observe(this@ContactsFragment)
            {
                // Any other status falls to else and leaves the footer unchanged.
                when(it){
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END-> mAdapter.loadMoreEnd()
                    else -> {}
                }
            }

            empty.observe(this@ContactsFragment) {
                reloadView.visibility = if (it) View.VISIBLE else View.GONE

            }

            trendStatus.observe(this@ContactsFragment) {
                swipeRefreshLayoutAs.isRefreshing = it
            }
            staffData.observe(this@ContactsFragment) {
                mAdapter.setNewData(it)
                // Incrementing here means every emission, whether from getStaff or loadMoreStaff,
                // moves the next load-more request forward by one page.
                page++
            }

            //选中部门后刷新
            LiveEventBus.get("part_selected", String::class.java).observe(this@ContactsFragment,
                Observer {
                    // Only the "part_selected_history" value redraws the current rows; other
                    // values on this channel are ignored, and no new request is made.
                    when (it) {
                        "part_selected_history" -> {
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                })

        }
    }

}

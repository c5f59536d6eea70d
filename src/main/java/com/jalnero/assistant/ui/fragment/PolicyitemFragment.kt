/*
 * Shows a pull-to-refresh list of policies for one category id passed in as an argument, and opens
 * a detail screen when an item is tapped. initView reads the id, asks the view model to load it,
 * and wires the refresh gesture to repeat that same load. observe then feeds the view model's list
 * into the adapter, shows or hides a reload view from the empty flag, and mirrors the refresh
 * state onto the spinner. Because mAdapter is lateinit, policyData must not emit before initView
 * has assigned it.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.PolicyAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.activity.PolicyDetailActivity
import com.jalnero.assistant.ui.viewmodel.PolicyModel

class PolicyitemFragment : BaseVmFragment<PolicyModel>() {
    companion object {
        /**
         * Stores dictId under the key "id", which initView reads back, so both places must use the
         * same key.
         */
        fun newInstance(dictId: String): PolicyitemFragment {
            return PolicyitemFragment().apply {
                arguments = Bundle().apply {
                    putString("id", dictId)
                }
            }
        }
    }

    /**
     * Assigned in initView; read by the item click listener and by the policyData observer.
     */
    private lateinit var mAdapter: PolicyAdapter

    override fun viewModelClass(): Class<PolicyModel> {
        return PolicyModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_policy_item
    }

    override fun initView() {
        super.initView()
        // arguments!! throws if the fragment was created without arguments; a missing id only
        // skips the load.
        val id = arguments!!.getString("id")
        id?.let { mViewModel.policyType(it) }
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs)
            .let {
                it.setColorSchemeResources(R.color.color_main)
                it.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
                // A pull reloads the same id; the spinner stops only when refreshStatus emits
                // false.
                it.setOnRefreshListener {
                    id?.let { mViewModel.policyType(it) }
                }
            }
        mAdapter = PolicyAdapter()
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.recyclerViewAs))
        // Copies the tapped row's fields into an IntentBean; attachmentFileUrl is passed as
        // policyAttachUrl.
        mAdapter.setOnItemClickListener { _, _, position ->
            val recordId = mAdapter.data[position].recordId
            val name = mAdapter.data[position].policyName
            val logoUrl = mAdapter.data[position].policyFrom
            val date = mAdapter.data[position].createTime
            val content = mAdapter.data[position].policyHtml
            val picUrl = mAdapter.data[position].policyPic
            val attachmentFileUrl = mAdapter.data[position].attachmentFileUrl
            val intentBean = IntentBean(
                recordId = recordId,
                policyName = name,
                policyFrom = logoUrl,
                createTime = date,
                policyHtml = content,
                policyPic = picUrl,
                policyAttachUrl = attachmentFileUrl
            )
            // Starts PolicyDetailActivity with the bean under the key "param_policy".
            ActivityStack.startTopActivity(
                PolicyDetailActivity::class.java,
                mapOf("param_policy" to intentBean)
            )
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.policyData.observe(this, Observer {
            mAdapter.setNewData(it)
        })
        // True makes reloadView visible; false sets it to GONE, so it takes no layout space.
        mViewModel.empty.observe(this, Observer {
            if (it) {
                view!!.findViewById<View>(R.id.reloadView)
                    .visibility = View.VISIBLE
            } else {
                view!!.findViewById<View>(R.id.reloadView)
                    .visibility = View.GONE
            }
        })
        // The spinner follows view model state, so it reflects both the first load and later
        // pulls.
        mViewModel.refreshStatus.observe(this, Observer {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs)
                .isRefreshing = it
        })
    }
}

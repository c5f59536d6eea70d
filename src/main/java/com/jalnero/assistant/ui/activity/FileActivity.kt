/*
 * Shows the onboarding documents with pull-to-refresh. load turns the spinner on and asks
 * FileModel for the list. The observers fill the list, show reloadView when it is empty, and
 * follow trendStatus to stop the spinner.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.FileAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.FileModel
import kotlinx.android.synthetic.main.activity_file.*

//入职资料
class FileActivity : BaseVmActivity<FileModel>() {

    private lateinit var mAdapter: FileAdapter

    override fun layoutRes() = R.layout.activity_file

    override fun viewModelClass() = FileModel::class.java

    override fun initView() {
        super.initView()
        normalAfile.setOnBackListener {
            ActivityStack.finishActivities(FileActivity::class.java)
        }
        normalAfile.setTitleText("入职资料")
        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayoutAs.setOnRefreshListener { load() }
        mAdapter = FileAdapter()
        mAdapter.bindToRecyclerView(recyclerViewAs)
        load()
    }

    private fun load() {
        // The spinner is set by hand so the first load shows it too. trendStatus is what turns it
        // off.
        swipeRefreshLayoutAs.isRefreshing = true
        mViewModel.getFileList()
    }

    override fun observe() {
        super.observe()
        mViewModel.fileData.observe(this) {
            // A null list and null entries are dropped. An empty result shows reloadView and a
            // non-empty one hides it.
            val list = it.orEmpty().filterNotNull()
            mAdapter.setNewData(list)
            reloadView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        mViewModel.empty.observe(this) {
            // empty can only show reloadView and never hides it. Hiding happens only when fileData
            // brings a non-empty list.
            if (it) reloadView.visibility = View.VISIBLE
        }
        mViewModel.trendStatus.observe(this) {
            // A null status counts as false and stops the spinner.
            swipeRefreshLayoutAs.isRefreshing = it == true
        }
    }
}

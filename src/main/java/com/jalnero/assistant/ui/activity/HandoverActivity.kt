/*
 * Picks the colleague who takes over the work. The list starts with an empty query and is searched
 * again after every edit of the search field through SignModel.getEmpInfo. Tapping a row sends
 * that HandoverData on the "handover" bus and closes the screen. The empty status toggles
 * reloadView.
 */
package com.jalnero.assistant.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.HandoverAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.HandoverData
import com.jalnero.assistant.ui.viewmodel.SignModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_handover.*

//选择交接人
class HandoverActivity : BaseVmActivity<SignModel>() {

    private lateinit var mAdapter: HandoverAdapter

    override fun layoutRes() = R.layout.activity_handover

    override fun viewModelClass() = SignModel::class.java

    override fun initView() {
        super.initView()
        normalAhandover.setOnBackListener {
            ActivityStack.finishActivities(HandoverActivity::class.java)
        }
        normalAhandover.setTitleText("选择交接人")
        mAdapter = HandoverAdapter()
        // The click handler reads mAdapter.data at the tapped position, so the row must come from
        // the list currently shown.
        mAdapter.bindToRecyclerView(recyclerViewAs)
        // The choice goes back to ResignApplyActivity through the "handover" message.
        mAdapter.setOnItemClickListener { _, _, position ->
            LiveEventBus.get("handover", HandoverData::class.java).post(mAdapter.data[position])
            // Closing right after posting returns the user to the screen that listens for
            // "handover".
            ActivityStack.finishActivities(HandoverActivity::class.java)
        }
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each change sends a new request with the trimmed text, so a field of only spaces
                // searches the same as an empty one.
                mViewModel.getEmpInfo(s.toString().trim())
            }
        })
        // An empty query loads the full list before anything is typed.
        mViewModel.getEmpInfo("")
    }

    override fun observe() {
        super.observe()
        mViewModel.handoverData.observe(this) { mAdapter.setNewData(it) }
        mViewModel.empty.observe(this) {
            // A null status hides reloadView, the same as false.
            reloadView.visibility = if (it == true) View.VISIBLE else View.GONE
        }
    }
}

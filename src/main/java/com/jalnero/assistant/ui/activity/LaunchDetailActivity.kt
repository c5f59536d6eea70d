/*
 * initView binds the visitor and copy adapters, reads the IntentBean extra, picks the title from
 * its type and requests the invite detail. observe fills the purpose, time and address lines and
 * both lists from the first entry of visidetailData.
 */
package com.jalnero.assistant.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomDetailAdapter
import com.jalnero.assistant.adapter.VisitorDetailAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.LaunchModel
import com.jalnero.assistant.ui.widget.NormalTitleBar

/**
 * One invite: its purpose, time and place, the visitors with their arrival, and the copied
 * colleagues. Type "1" is an invite I sent, any other one I am copied on.
 */
class LaunchDetailActivity : BaseVmActivity<LaunchModel>() {

    /**
     * Both adapters are created with the activity, so the observer can call setNewData on them
     * even when initView returned early.
     */
    private val visitorAdapter = VisitorDetailAdapter()
    private val copyAdapter = CustomDetailAdapter()

    override fun layoutRes(): Int = R.layout.activity_launch_detail

    override fun viewModelClass(): Class<LaunchModel> = LaunchModel::class.java

    override fun initView() {
        super.initView()
        val titleBar = findViewById<NormalTitleBar>(R.id.normalAld)
        titleBar.setOnBackListener { ActivityStack.finishActivities(LaunchDetailActivity::class.java) }
        visitorAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewVisitors))
        copyAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewCopies))
        // Without the extra, initView returns here, leaving the default title and making no
        // request.
        val bean: IntentBean = intent?.getParcelableExtra(PARAM_ARTICLE) ?: return
        titleBar.setTitleText(if (bean.type == "1") "邀约详情" else "访客详情")
        mViewModel.inviteDetail(bean.inviteId.toString())
    }

    override fun observe() {
        super.observe()
        mViewModel.visidetailData.observe(this) { list ->
            val detail = list?.firstOrNull() ?: return@observe
            findViewById<TextView>(R.id.tv_detail_purpose).text = "访问目的：${detail.invitePurpose.orEmpty()}"
            findViewById<TextView>(R.id.tv_detail_visit_time).text = "来访时间：${detail.visitStartTime.orEmpty()}"
            findViewById<TextView>(R.id.tv_detail_address).text =
                "访问地点：${detail.buildingName.orEmpty()} ${detail.floorName.orEmpty()}"
            visitorAdapter.setNewData(detail.staffs)
            copyAdapter.setNewData(detail.copyList)
        }
    }

    companion object {
        const val PARAM_ARTICLE = "param_article"
    }
}

/*
 * Shows a list of social insurance payments for one year and lets the user switch years. The year
 * in billYear is passed to SocialModel.getPaymentList on first load, when a year is confirmed in
 * the picker, and on pull-to-refresh. The model's LiveData values then set the adapter's rows and
 * load-more state, the empty view and the refresh spinner.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SocialAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.SocialModel
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import com.jalnero.assistant.util.AssistantUtils
import kotlinx.android.synthetic.main.activity_social.*
import com.veldavia.future.common.loadmore.LoadMoreStatus
import java.util.Calendar

class SocialActivity : BaseVmActivity<SocialModel>(){

    /**
     * Year choices for the picker, from 1955 up to AssistantUtils.currentYear(); the range is
     * empty if that year is below 1955.
     */
    private val eduBeanDataList: ArrayList<String> = ArrayList()
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog
    /**
     * The year currently queried, shared by the first load, the picker and pull-to-refresh, so a
     * refresh reloads whichever year was last picked.
     */
    private var billYear: String =""

    private var birth: Long = 0L

    override fun layoutRes(): Int {
        return R.layout.activity_social
    }

    override fun viewModelClass(): Class<SocialModel> {
       return SocialModel::class.java
    }

    override fun initView() {
        super.initView()


        normalAs.setOnBackListener {
            ActivityStack.finishActivities(SocialActivity::class.java)
        }
        normalAs.setTitleText("我的社保")
        val year = Calendar.getInstance().get(Calendar.YEAR)
        tv_year.text ="${year}年度"
        billYear = "$year"
        val currentYear = AssistantUtils.currentYear()
        for (i in 1955..currentYear) {
            eduBeanDataList.add("$i")
        }
        ll_year.setOnClickListener {
            // A new dialog is built on each click, so it always starts from the current label.
            wheelPickerBottomDialog = WheelPickerDialog(this)
            wheelPickerBottomDialog.setData(eduBeanDataList)
            wheelPickerBottomDialog.setTitle("选择年度")
            // The label minus its 年度 suffix gives the bare year, so a label of N年度 preselects
            // entry N.
            wheelPickerBottomDialog.setSelectedItem(tv_year.text.toString().replace("年度",""))
            // Only the third callback value, the picked year string, is used; it is saved before
            // the request so later refreshes use it too.
            wheelPickerBottomDialog.setConfirmListener{ _, _, pickerName, _ ->
                billYear = pickerName
                tv_year.text = "$pickerName"+"年度"
                mViewModel.getPaymentList(billYear)
            }
            wheelPickerBottomDialog.show()
        }

        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayoutAs.setOnRefreshListener {
            mViewModel.getPaymentList(billYear)

        }

        mAdapter = SocialAdapter()
        mAdapter.bindToRecyclerView(recyclerViewAs)
        mAdapter.setOnItemClickListener { _, _, _ ->
        }
        mAdapter.setOnItemLongClickListener { _, _, _ ->
            return@setOnItemLongClickListener true
        }

        mViewModel.getPaymentList(billYear)
    }


    override fun observe() {
        super.observe()
        mViewModel.run {
            // Maps the model's load-more state onto the adapter; any other value leaves the
            // adapter unchanged.
            loadMoreStatus.observe(this@SocialActivity, Observer {
                when (it) {
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {}
                }
            })

            empty.observe(this@SocialActivity, Observer {
                // The reload view is shown only while the model reports no data.
                reloadView.visibility = if (it) View.VISIBLE else View.GONE
            })
            trendStatus.observe(this@SocialActivity, Observer {
                swipeRefreshLayoutAs.isRefreshing = it
            })
            socialData.observe(this@SocialActivity, Observer {
                mAdapter.setNewData(it)
            })
        }
    }

    /**
     * Must be assigned in initView before any observer below receives data, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: SocialAdapter




}

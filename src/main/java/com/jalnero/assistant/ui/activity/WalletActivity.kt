/*
 * Wallet screen with a titled header, a button to the bank card screen and a pull-to-refresh list
 * of payment entries. initView wires the views, builds the adapter and asks WalletModel for the
 * list with the argument "2021". observe then binds the model's LiveData to the list's load-more
 * footer, the empty view, the refresh spinner and the adapter's data. mAdapter is lateinit and is
 * set only in initView, so any observer that reaches it needs initView to have run first.
 */
package com.jalnero.assistant.ui.activity

import android.view.View

import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.WallectAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.WalletModel

import kotlinx.android.synthetic.main.activity_wallet.*

import com.veldavia.future.common.loadmore.LoadMoreStatus

class WalletActivity : BaseVmActivity<WalletModel>() {

    private lateinit var mAdapter: WallectAdapter
    private var list = ArrayList<String>()

    override fun layoutRes() = R.layout.activity_wallet

    override fun viewModelClass() = WalletModel::class.java

    override fun initView() {
        super.initView()

        with(normalAwallet){
            this.setTitleText("我的钱包")
            this.setOnBackListener {
                // Back closes this screen through ActivityStack, keyed by the activity class.
                ActivityStack.finishActivities(WalletActivity::class.java)
            }
        }

        without.setOnClickListener {
            ActivityStack.startTopActivity(BankCardActivity::class.java)
        }

        //初始化刷新组件
        with(swipeRefreshLayoutAs){
            setColorSchemeResources(R.color.color_main)
            this.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // A swipe repeats the initial request; the spinner is switched off later through
                // trendStatus in observe.
                mViewModel.getPaymentList("2021")
            }
        }

        // The adapter is bound here and then stored in mAdapter for the observers below; item taps
        // open BillDetailActivity without passing which item was tapped.
        with(WallectAdapter()){
            bindToRecyclerView(recyclerViewAs)
            setOnItemClickListener { _, _, _ ->
                ActivityStack.startTopActivity(BillDetailActivity::class.java)
            }
            setOnItemLongClickListener { _, _, _ ->
                true
            }
            mAdapter = this
        }

        mViewModel.getPaymentList("2021")
    }


    override fun observe() {
        super.observe()
        with(mViewModel){
            //加载更多状态
            loadMoreStatus.observe(this@WalletActivity){
                // Maps load-more state to adapter footer calls; any other state is ignored.
                when(it) {
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {
                    }
                }
            }
            //是否为空
            empty.observe(this@WalletActivity){
                // The reload view shows only while the model reports no data.
                reloadView.visibility=if(it) View.VISIBLE else View.GONE
            }
            //是否开启了刷新动画
            trendStatus.observe(this@WalletActivity){
                swipeRefreshLayoutAs.isRefreshing=it
            }
            //当前数据
            courseData.observe(this@WalletActivity){
                // Each emission replaces the adapter's whole data set.
                mAdapter.setNewData(it)
            }
        }
    }

}

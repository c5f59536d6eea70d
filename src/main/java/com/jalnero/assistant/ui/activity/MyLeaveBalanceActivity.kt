/*
 * Shows the leave balances passed in the intent in a vertical RecyclerView. The title bar's back
 * button closes this screen through ActivityStack.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseActivity
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.ui.adapter.MyLeaveBalanceAdapter
import com.jalnero.assistant.ui.widget.NormalTitleBar

/**
 * 我的假期余额: the balance of every leave type, passed as the "balancesRuleList" extra.
 */
class MyLeaveBalanceActivity : BaseActivity() {

    override fun layoutRes() = R.layout.activity_my_leave_balance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(false, false)
        findViewById<NormalTitleBar>(R.id.titleBar).apply {
            setTitleText("我的假期余额")
            setOnBackListener { ActivityStack.finishActivities(MyLeaveBalanceActivity::class.java) }
        }
        // A missing extra, or one that is not a List, gives null. orEmpty below turns that into an
        // empty list instead of failing.
        @Suppress("UNCHECKED_CAST")
        val balances = intent.getSerializableExtra("balancesRuleList") as? List<BalancesRulesResp>
        findViewById<RecyclerView>(R.id.balance_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MyLeaveBalanceActivity)
            adapter = MyLeaveBalanceAdapter().apply { setNewData(balances.orEmpty()) }
        }
    }
}

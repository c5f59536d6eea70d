/*
 * Shows a calculation split into a personal list and a company list. initView binds one adapter to
 * each RecyclerView, reads the IntentBean extra and asks CalculateModel for the calculation. When
 * calculatorData answers, observe fills both lists and writes their totals, which are summed with
 * BigDecimal and shown to two decimals.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.Calcudetail2Adapter
import com.jalnero.assistant.adapter.CalcudetailAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.CalculateModel
import kotlinx.android.synthetic.main.activity_calcu_detail.*
import java.math.BigDecimal
import java.math.RoundingMode

//计算详情
class CalcuDetailActivity : BaseVmActivity<CalculateModel>() {

    /**
     * Both adapters are assigned in initView, and the calculatorData observer writes to them, so
     * they must be set before any result is delivered.
     */
    private lateinit var personalAdapter: CalcudetailAdapter
    private lateinit var companyAdapter: Calcudetail2Adapter

    override fun layoutRes() = R.layout.activity_calcu_detail

    override fun viewModelClass() = CalculateModel::class.java

    override fun initView() {
        super.initView()
        normalAcdl.setOnBackListener {
            ActivityStack.finishActivities(CalcuDetailActivity::class.java)
        }
        normalAcdl.setTitleText("计算详情")
        personalAdapter = CalcudetailAdapter()
        personalAdapter.bindToRecyclerView(recyclerViewPersonal)
        companyAdapter = Calcudetail2Adapter()
        companyAdapter.bindToRecyclerView(recyclerViewCompany)
        // The calculator passes the chosen packages and bases; an unpicked package is "".
        val article: IntentBean = intent?.getParcelableExtra(PARAM_ARTICLE) ?: return
        // A missing base is sent as 0 and a missing id as an empty string, so the request is
        // always made once the extra is present.
        mViewModel.getcalculate(
            article.afCardinal ?: 0, article.afId ?: "",
            article.socCardinal ?: 0, article.socId ?: ""
        )
    }

    override fun observe() {
        super.observe()
        mViewModel.calculatorData.observe(this) {
            personalAdapter.setNewData(it.individual)
            companyAdapter.setNewData(it.corporate)
            // The total is the sum of the money column. For example, 12.345 and 0.1 add to 12.445
            // and are shown as "12.45".
            tv_personal_total.text = "个人缴纳(元) " + sum(it.individual?.map { item -> item.money })
            tv_company_total.text = "单位缴纳(元) " + sum(it.corporate?.map { item -> item.money })
        }
    }

    /**
     * A null list counts as empty and a null amount as 0, so no rows give "0.00".
     * BigDecimal.valueOf works from the double's decimal text, so 0.1 stays 0.1 instead of its
     * binary expansion. toPlainString keeps large totals out of exponent notation.
     */
    private fun sum(moneys: List<Double?>?): String =
        (moneys ?: emptyList()).fold(BigDecimal.ZERO) { acc, m -> acc + BigDecimal.valueOf(m ?: 0.0) }
            .setScale(2, RoundingMode.HALF_UP).toPlainString()

    companion object {
        const val PARAM_ARTICLE = "param_article"
    }
}

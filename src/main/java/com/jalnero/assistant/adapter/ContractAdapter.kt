/*
 * Binds contract rows showing name, signing company and validity period. While signStatus is zero,
 * the status label becomes a button that posts "signstatus" with the contract id on the
 * AnalyticsTracker bus. Rows with a file URL open it in DetailActivity through ActivityStack.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.getColorFromAttr
import com.jalnero.assistant.model.bean.ContractData
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.util.showSignContractAuthorizationReminderDialog
import com.jalnero.assistant.util.viewClickDebounce
import kotlinx.android.synthetic.main.item_contract.view.*
import app.assistant.ActivityStack
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker

@SuppressLint("SetTextI18n")
class ContractAdapter :
    BaseQuickAdapter<ContractData, BaseViewHolder>(R.layout.item_contract) {
    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: ContractData) {
        // Zero is accepted whether signStatus holds an integer or a floating value. A null status
        // goes to the else branch and shows contractStatusDesc.
        if (item.signStatus != null && (item.signStatus == 0 || item.signStatus == 0.0)) {
            helper.itemView.tv_contractstatus.text = "发送短信"
            helper.itemView.tv_contractstatus.setPadding(30, 20, 30, 20)
            helper.itemView.tv_contractstatus.setTextColor(helper.itemView.context.resources.getColorFromAttr(R.color.white))
            helper.itemView.tv_contractstatus.background =
                helper.itemView.context.resources.getDrawable(R.drawable.shape_bg_button_25)
            helper.itemView.tv_contractstatus.viewClickDebounce {
                (helper.itemView.context as? FragmentActivity)?.apply {
                    // The event is posted only when this callback gets true; any other result
                    // posts nothing.
                    showSignContractAuthorizationReminderDialog(supportFragmentManager) {
                        if (it) {
                            AnalyticsTracker.post("signstatus", item.empContractId)
                        }
                    }
                } ?: run {
                    // Without a FragmentActivity there is no fragment manager for the dialog, so
                    // the event is posted at once.
                    AnalyticsTracker.post("signstatus", item.empContractId)
                }
            }
        } else {
            helper.itemView.tv_contractstatus.text = item.contractStatusDesc
            // Clearing the listener stops a recycled row from still posting the event for a
            // contract it no longer shows.
            helper.itemView.tv_contractstatus.setOnClickListener(null)
        }
        // Rows without a file URL have their listener cleared, so a recycled row cannot keep an
        // earlier row's click target.
        if (!TextUtils.isEmpty(item.contractFileUrl)) {
            helper.itemView.layout_contract.setOnClickListener {
                // The file URL goes in as the link of an IntentBean under "param_article", with a
                // fixed title.
                ActivityStack.startTopActivity(
                    DetailActivity::class.java,
                    mapOf(
                        "param_article" to IntentBean(
                            link = item.contractFileUrl,
                            title = "我的合同"
                        )
                    )
                )
            }
        } else {
            helper.itemView.layout_contract.setOnClickListener(null)
        }
        helper.itemView.tv_ldht.text = item.empContractName
        helper.itemView.tv_qyzt.text = "签约主体: " + item.companyName
        helper.itemView.tv_htyxq.text =
            "合同有效期:" + item.contractStartTime + "~" + item.contractEndTime
    }
}

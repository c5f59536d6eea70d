/*
 * Shows the user's attendance rules as collapsible cards: work time, check-in locations, overtime,
 * and card repair with leave. initView sets up a non-scrolling flexbox list backed by
 * addressAdapter, and initData asks SignViewModel for the rule and the user info. observe sends
 * each result to updateView or updateUserInfoView, which fill the cards. The handlers in
 * setListener show or hide each card's group and rotate its arrow. The rule name shown in the
 * header comes from the launching intent under KEY_RULE_NAME.
 */
package com.jalnero.assistant.ui.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.assistant.ActivityStack
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.fitSystemWindows
import com.jalnero.assistant.model.bean.OfficeInfo
import com.jalnero.assistant.model.bean.SignRuleResp
import com.jalnero.assistant.model.bean.SignUserInfoData
import com.jalnero.assistant.model.bean.isGps
import com.jalnero.assistant.model.bean.isWifi
import com.jalnero.assistant.model.bean.monthRepairTimesLimitText
import com.jalnero.assistant.model.bean.holidayAccountingRuleText
import com.jalnero.assistant.model.bean.holidayCompensateTypeText
import com.jalnero.assistant.model.bean.restDayAccountingRuleText
import com.jalnero.assistant.model.bean.restDayCompensateTypeText
import com.jalnero.assistant.model.bean.repairExceptionTypeLimitText
import com.jalnero.assistant.model.bean.repairTimeLimitText
import com.jalnero.assistant.model.bean.toOfficeInfoList
import com.jalnero.assistant.model.bean.workdayAccountingRuleText
import com.jalnero.assistant.model.bean.workdayCompensateTypeText
import com.jalnero.assistant.ui.viewmodel.SignViewModel
import com.jalnero.assistant.util.dp2px
import kotlinx.android.synthetic.main.activity_sign_rule.*

/**
 * @Desc 考勤规则
 */
class SignRuleActivity : BaseVmActivity<SignViewModel>() {

    // One adapter instance: initView attaches it, and updateView replaces its data on every rule
    // response.
    private val addressAdapter = AddressAdapter()

    override fun viewModelClass(): Class<SignViewModel> {
        return SignViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_sign_rule
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows(this, false, false)
    }

    override fun initView() {
        setListener()
        titleBar.setTitleText("考勤规则")
        // Nested scrolling is off and the layout manager refuses both scroll directions, so the
        // list never scrolls itself; flexbox wraps the office items onto new lines instead.
        office_Name_RecyclerView?.also {
            it.isNestedScrollingEnabled = false
            it.setHasFixedSize(true)
            it.itemAnimator?.let { animator ->
                animator.changeDuration = 0
                (animator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
            // With the animator removed, no item animation runs when setNewData replaces the
            // offices.
            it.itemAnimator = null

            it.layoutManager = object : FlexboxLayoutManager(this) {
                //禁止滚动
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            it.suppressLayout(true)

            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    // Each item gets 6dp above and 8dp to its left, converted to pixels by dp2px.
                    // This leaves gaps between wrapped rows and between neighbours on a row.
                    outRect.top = 6f.dp2px().toInt()
                    outRect.left = 8f.dp2px().toInt()
                }
            })

            it.adapter = addressAdapter
        }
    }

    override fun initData() {
        // Both requests start together and report back separately through observe, so the header
        // and the cards can fill in either order.
        mViewModel.querySignRule()
        mViewModel.getResignUserInfo()
    }

    override fun observe() {
        super.observe()
        mViewModel.signRule.observe(this, ::updateView)
        mViewModel.signUserInfo.observe(this, ::updateUserInfoView)
    }

    private fun updateUserInfoView(data: SignUserInfoData?) {
        user_Name_TextView.text = data?.empName?.trim() ?: ""
        // An empty or absent extra falls back to the department name. For example, an extra of "A"
        // shows "打卡规则：A".
        val ruleName = intent?.getStringExtra(KEY_RULE_NAME) ?: ""
        rule_Name_TextView.text =
            if (ruleName.isEmpty()) data?.deptName else "打卡规则：$ruleName"
        // Without a photo URL the resign_user placeholder is shown, and the image is cropped to a
        // circle.
        user_Photo_ImageView.loadImage(url = data?.empPhoto, options = ImageOptions().apply {
            placeholder = R.mipmap.resign_user
            isCircleCrop = true
        })
    }

    private fun updateView(resp: SignRuleResp?) {
        // A null response hides the whole rule card group through the elvis branch at the end.
        resp?.let {
            rule_card_group.isVisible = true
            // Shows "无" when timeRule is null or both shift texts are empty. For example, "09:00"
            // and "18:00" give "09:00～18:00".
            time_Rule_TextText.text = (it.timeRule?.let { rule ->
                if (rule.shiftBeginText.isNullOrEmpty() && rule.shiftEndText.isNullOrEmpty()) "无"
                else rule.shiftBeginText + "～" + rule.shiftEndText
            } ?: "无")

            // The card depends on locationRules, but the adapter is fed toOfficeInfoList either
            // way.
            locationCardView.isVisible =
                !it.locationRules.isNullOrEmpty()
            addressAdapter.setNewData(it.toOfficeInfoList)

            // run returns the Unit of its last assignment, so the card is visible exactly when
            // overtimeRule is non-null. The three texts are rewritten only in that case.
            overtimeCardView.isVisible =
                it.overtimeRule?.run {
                    workdayText.text =
                        "计算方式：${workdayAccountingRuleText}\n加班时长计为：${workdayCompensateTypeText}"
                    restDayText.text =
                        "计算方式：${restDayAccountingRuleText}\n加班时长计为：${restDayCompensateTypeText}"
                    holidayText.text =
                        "计算方式：${holidayAccountingRuleText}\n加班时长计为：${holidayCompensateTypeText}"
                } != null
            // The card is shown when either a repair rule or a leave rule exists. When repairRule
            // is null, repairText is set to null.
            repairCardView.isVisible =
                !(it.repairRule == null && it.leaveRule == null)

            repairText.text = it.repairRule?.run {
                "允许提交补卡申请\n允许补卡类型：${repairExceptionTypeLimitText}\n允许补卡时间限制：${repairTimeLimitText}\n每月允许补卡申请：${monthRepairTimesLimitText}"
            }
            // The description group appears only when the leave description is non-empty.
            leave_Rule_Description_Group.isVisible =
                !it.leaveRule?.description.isNullOrEmpty()
            leaveText.text = it.leaveRule?.description

        } ?: run { rule_card_group.isVisible = false }

    }

    private fun setListener() {

        titleBar.setOnBackListener {
            ActivityStack.finishActivities(SignRuleActivity::class.java)
        }
        timeShrinkView.setOnClickListener {
            // The rotation is chosen from the visibility before the toggle: a visible group turns
            // the arrow to 180 and then hides. A hidden group resets the arrow to 0 and then
            // shows.
            timeShrinkView.rotation =
                if (timeGroup.isVisible) 180f else 0f
            timeGroup.isVisible = !timeGroup.isVisible
        }
        locationShrinkView.setOnClickListener {
            locationShrinkView.rotation =
                if (locationGroup.isVisible) 180f else 0f
            locationGroup.isVisible = !locationGroup.isVisible
        }
        overtimeShrinkView.setOnClickListener {
            overtimeShrinkView.rotation =
                if (overtimeGroup.isVisible) 180f else 0f
            overtimeGroup.isVisible = !overtimeGroup.isVisible
        }
        repairShrinkView.setOnClickListener {
            repairShrinkView.rotation =
                if (repairGroup.isVisible) 180f else 0f
            repairGroup.isVisible = !repairGroup.isVisible
            // The leave description toggles along with the repair group only when it has text.
            // This keeps an empty description hidden.
            if (!leaveText.text.isNullOrEmpty()) {
                leave_Rule_Description_Group.isVisible =
                    !leave_Rule_Description_Group.isVisible
            }
        }
    }

    // Binds each OfficeInfo to a text item with a leading icon.
    private class AddressAdapter :
        BaseQuickAdapter<OfficeInfo, BaseViewHolder>(R.layout.rv_item_location) {

        override fun convert(helper: BaseViewHolder, item: OfficeInfo) {
            helper.getView<AppCompatTextView>(R.id.office_Name_TextView).run {
                text = item.officeName
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    when {
                        item.isGps -> R.mipmap.ic_locate_white
                        item.isWifi -> R.mipmap.ic_wifi_white
                        else -> 0
                    }, 0, 0, 0
                )
            }

        }
    }

    companion object {
        /**
         * Intent extra read by updateUserInfoView; callers put the rule name under this key.
         */
        const val KEY_RULE_NAME = "key_rule_name"
    }
}

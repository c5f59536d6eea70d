/*
 * Binds each PostRecord into one item_push row. The row shows the job title, a salary label built
 * from numeric bounds or a range name, the head count, experience, education and age, an optional
 * reward line, a tag cloud that cannot be clicked, an urgent badge and a relative update time. All
 * the work happens in convert, which reads only the record and the shared AppConfig step values.
 * Most branches set both the shown and the hidden state of a view, because a recycled row would
 * otherwise keep the previous item's look.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PostRecord
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.CommonUtil
import com.zhy.view.flowlayout.TagFlowLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.model.AppConfig

//职位分类列表
@SuppressLint("SetTextI18n")
class PushAdapter() : BaseQuickAdapter<PostRecord, BaseViewHolder>(R.layout.item_push){

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: PostRecord) {



        // The urgent badge is hidden first so a recycled row starts clean; the check near the end
        // may show it again.
        helper.itemView.findViewById<TextView>(R.id.imgisUrgent).setVisibility(View.GONE)

        helper.itemView.findViewById<TextView>(R.id.tv_postname).text = item.postName  //岗位名

        // A positive salaryMin takes priority, and AssistantUtils formats the min/max pair;
        // salaryRangeName decides the label only when salaryMin is 0 or less.
        if(item.salaryMin  >0 ){
            helper.itemView.findViewById<TextView>(R.id.tv_xinzi).text = AssistantUtils.formatSalaryRange(item.salaryMin,item.salaryMax)
        }else{
            // For example, a salaryRangeName of "面议" gives "薪资面议", "3000-5000" gives
            // "3000-5000元/月", and a name without a dash is shown unchanged.
            if(item.salaryRangeName == "面议"){
                helper.itemView.findViewById<TextView>(R.id.tv_xinzi).text = "薪资面议"
            }else{
                if(item.salaryRangeName.contains("-")){
                    helper.itemView.findViewById<TextView>(R.id.tv_xinzi).text = item.salaryRangeName+"元/月"
                }else{
                    helper.itemView.findViewById<TextView>(R.id.tv_xinzi).text = item.salaryRangeName
                }
            }

        }

        //招聘人数
        helper.itemView.findViewById<TextView>(R.id.item_nums).text = item.nums.toString()+"人"

        //工作经验
        if( item.conditionExperienceName != null){
            helper.itemView.findViewById<TextView>(R.id.conditionExperienceName).text = item.conditionExperienceName
        }else{
            helper.itemView.findViewById<TextView>(R.id.conditionExperienceName).text = "不限"
        }

        //奖励规则
        if(item.refRewardRuleId != null){
            // The reward row is visible only for a non-null, non-empty rule id; both other cases
            // hide it.
            if(item.refRewardRuleId.isNotEmpty()){

            helper.itemView.findViewById<LinearLayout>(R.id.refRewardRuleId).visibility = View.VISIBLE
                //奖励单位：1 积分，2 元
                val stateNum = item.rewardUnit

                // A rewardUnit of 1 labels the value in 积分 and 2 labels it in 元, so rewardVal 5
                // with unit 2 shows "5元"; any other unit leaves the text as it was.
                if(stateNum == 1 ){
                    helper.itemView.findViewById<TextView>(R.id.rewardVal).text = item.rewardVal.toString()+"积分"
                }
                if(stateNum == 2 ){
                    helper.itemView.findViewById<TextView>(R.id.rewardVal).text = item.rewardVal.toString()+"元"
                }

            }else{
                helper.itemView.findViewById<LinearLayout>(R.id.refRewardRuleId).visibility = View.GONE
            }

        }else{
            helper.itemView.findViewById<LinearLayout>(R.id.refRewardRuleId).visibility = View.GONE
        }



        //学历信息
        if(item.conditionEducationName != null) {
            helper.itemView.findViewById<TextView>(R.id.conditionEducationName).text = item.conditionEducationName
        }else{
            helper.itemView.findViewById<TextView>(R.id.conditionEducationName).text = "学历不限"
        }

        //职位标签信息
        if(item.postTagText !=null){
            helper.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout).visibility = View.VISIBLE

            if(item.postTagText != null){
                // The comma-separated tags come first and any postTagAdd entries are appended, so
                // "双休,包吃" plus ["五险"] gives three tags in that order.
                val list = item.postTagText.split(",").toMutableList()
                if(item.postTagAdd != null) {
                    list.addAll(item.postTagAdd)
                }

                helper.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter = NavTagAdapter(list)
                // Disabling the layout keeps the tags for display only.
                helper.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout).isEnabled = false

            }
        }else{
            // With no tag text, the custom tags alone fill the layout; with neither source, the
            // layout is hidden.
            if(item.postTagAdd != null) {
                //自定义添加标签
                helper.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout).visibility = View.VISIBLE
                helper.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter = NavTagAdapter(item.postTagAdd)
                helper.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout).isEnabled = false
            }else{
                helper.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout).visibility = View.GONE
            }

        }

        //年龄信息
        if(item.ageMin > 0 && item.ageMax > 0 ) {
            helper.itemView.findViewById<TextView>(R.id.tv_age).text =
                item.ageMin.toString() + "-" + item.ageMax.toString() + "岁"
        }else{
            helper.itemView.findViewById<TextView>(R.id.tv_age).text = "不限"
        }

        //急招标记
        if(item.isUrgent == AppConfig.currentStep){
            helper.itemView.findViewById<TextView>(R.id.imgisUrgent).setVisibility(View.VISIBLE)
        }
        if(item.isUrgent == AppConfig.lastStep){
            helper.itemView.findViewById<TextView>(R.id.imgisUrgent).setVisibility(View.GONE)
        }


        //更新时间
        helper.itemView.findViewById<TextView>(R.id.tv_timeupdate).text = CommonUtil.formatRelativeTime(item.updateTime)+"更新"

    }


}

/*
 * Shows a referral job post: initView reads a post id and an entity id from the intent, starts the
 * detail and preview requests, and wires the share and recommend buttons, while observe renders
 * whatever the view model later publishes. The preview observer stores the background picture URL
 * and the detail observer stores the whole post; the share button reads both fields only when
 * tapped, so a tap before they arrive shares empty or null values. A share-success event from
 * LiveEventBus reports a forward for this post, and the detail observer resets and refills its
 * fields on each emission.
 */
package com.jalnero.assistant.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import app.assistant.ActivityStack
import app.ui.model.AppConfig
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.NavTagPushAdapter
import com.jalnero.assistant.adapter.PostDetailAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.PostDetailData
import com.jalnero.assistant.model.bean.ShareWechatBean
import com.jalnero.assistant.ui.viewmodel.PushDetailModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.ui.widget.SpannableFoldTextView
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.showShareDialog
import com.zhy.view.flowlayout.TagFlowLayout

import com.jeremyliao.liveeventbus.LiveEventBus

class PostDetailActivity : BaseVmActivity<PushDetailModel>() {

    /**
     * Set by the preview observer; stays empty until preview data arrives.
     */
    private var imageUrl: String = ""
    /**
     * Latest post from the view model, read by the share button when tapped.
     */
    private var detailData: PostDetailData? = null
    private lateinit var mAdapter: PostDetailAdapter
    private lateinit var postId: String
    private lateinit var entityId: String

    companion object {
        const val PARAM_POSTID = "postId"
        const val PARAM_ENTITYID = "entityId"

        @JvmStatic
        fun start(activity: Context, positionId: String) {
            activity.startActivity(
                Intent(activity, PostDetailActivity::class.java)
                    .putExtra(PARAM_POSTID, positionId)
            )
        }
    }

    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalApd).setOnBackListener {
            ActivityStack.finishActivities(PostDetailActivity::class.java)
        }
        findViewById<NormalTitleBar>(R.id.normalApd).setTitleText("职位详情")
        // Both extras are required: if either is missing, initView returns here, before the
        // requests, click listeners and adapter are set up.
        postId = intent?.getStringExtra(PARAM_POSTID) ?: return
        entityId = intent?.getStringExtra(PARAM_ENTITYID) ?: return

        mViewModel.getDetail(postId)
        mViewModel.getPreview(entityId)

        // The share payload is built at tap time from the current detailData and imageUrl; the
        // view model, fromPage path and postId are passed through to showShareDialog.
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            showShareDialog(
                this,
                mViewModel,
                ShareWechatBean(
                title = "我在${detailData?.showCompanyName}, 帮你内推",
                postName = detailData?.postName,
                picStr = imageUrl,
                postTagAdd = detailData?.postTagAdd,
                salaryMax = detailData?.salaryMax,
                salaryMin = detailData?.salaryMin,
                shortPostName = detailData?.postTagText,
            ),supportFragmentManager = supportFragmentManager,fromPage = "neiTuiMgt/pages/neituiDetail/neituiDetail", postId)
        }
        // Opens CandidatesActivity with an IntentBean that carries only the post id, under the
        // "param_candida" key.
        findViewById<TextView>(R.id.tv_tj).setOnClickListener {
            ActivityStack.startTopActivity(CandidatesActivity::class.java,
                mapOf(
                    "param_candida" to IntentBean(postId = this.postId)
                ))
        }

        // Bound here but stays empty until a post with a reward rule list arrives.
        mAdapter = PostDetailAdapter().apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewApd))
        }
    }

    override fun layoutRes(): Int = R.layout.activity_post_detail

    override fun observe() {
        super.observe()
        val model = mViewModel

        // Only an event whose payload equals its own key counts as a successful share.
        LiveEventBus.get("share_success_push", String::class.java).observe(this, Observer {
            if (it.equals("share_success_push")) {
                mViewModel.forwardBrowseNums(postId, 1, 0)       //转发为1
            }
        })

        // A result code of 0 is treated as success; any other code shows nothing.
        model.shareSuccess.observe(this, Observer {
            if (it.code == 0) {
                ToastUtils.showToast(this, "分享" + it.message)
            }
        })

        model.preViewData.observe(this, Observer {preData->
            imageUrl = preData.detailBgPicUrl.orEmpty()
        })

        model.postDetailData.observe(this, Observer {

            detailData = it
            findViewById<TextView>(R.id.postname).setText(it.postName)
            // Hidden first and re-shown only for urgent posts, so a later emission for a
            // non-urgent post does not keep the flag from an earlier one; INVISIBLE keeps the
            // view's space in the layout.
            findViewById<TextView>(R.id.tvisUrgent).setVisibility(View.INVISIBLE)
            if(it.isUrgent==AppConfig.CURRENT_STEP){
                findViewById<TextView>(R.id.tvisUrgent).setVisibility(View.VISIBLE)
            }
            it.salaryMin
            // A positive minimum salary is formatted as a range; otherwise salaryRangeName
            // decides: "面议" becomes "薪资面议", a value such as "3000-5000" becomes "3000-5000元/月",
            // and any other text is shown as it is.
            if (it.salaryMin > 0) {
                findViewById<TextView>(R.id.tv_sala).setText(
                    AssistantUtils.formatSalaryRange(
                        it.salaryMin,
                        it.salaryMax
                    )
                )
            } else {
                if (it.salaryRangeName.equals("面议")) {
                    findViewById<TextView>(R.id.tv_sala).setText("薪资面议")
                } else {
                    if (it.salaryRangeName.contains("-")) {
                        findViewById<TextView>(R.id.tv_sala).setText(it.salaryRangeName + "元/月")
                    } else {
                        findViewById<TextView>(R.id.tv_sala).setText(it.salaryRangeName)
                    }
                }
            }

            if (!TextUtils.isEmpty(it.jobContent)) {
                findViewById<SpannableFoldTextView>(R.id.expand).setText(it.jobContent)
            } else {
                findViewById<SpannableFoldTextView>(R.id.expand).setText("暂无")
            }
            findViewById<TextView>(R.id.item_nums_pd).setText("${it.nums}人")
            if (it.conditionExperienceName != null) {
                findViewById<TextView>(R.id.conditionExperienceName_pd).text =
                    it.conditionExperienceName
            } else {
                findViewById<TextView>(R.id.conditionExperienceName_pd).text = "不限"
            }
            if (it.conditionEducationName != null) {
                findViewById<TextView>(R.id.conditionEducationName_pd).text =
                    it.conditionEducationName
            } else {
                findViewById<TextView>(R.id.conditionEducationName_pd).text = "学历不限"
            }

            // Both bounds must be positive: ageMin 18 with ageMax 35 shows "18-35岁", while ageMin
            // 0 with ageMax 35 shows "年龄不限".
            if (it.ageMax > 0 && it.ageMin > 0) {
                findViewById<TextView>(R.id.tv_age_pd).setText(it.ageMin.toString() + "-" + it.ageMax.toString() + "岁")
            } else {
                findViewById<TextView>(R.id.tv_age_pd).setText("年龄不限")
            }
            findViewById<TextView>(R.id.showCompanyName).text = it.showCompanyName

            // The adapter is refilled only when a rule list is present; otherwise it keeps its
            // earlier rows.
            it.zpNtRewardRuleVO?.apply {
                ruleDetailList?.let { list -> mAdapter.setNewData(list) }
            }
            findViewById<TextView>(R.id.tv_gz).setText("内推奖励规则")
            // Unit 1 labels the reward as points and unit 2 as yuan; a non-positive value or any
            // other unit leaves rewardVal_pd with whatever text it already had.
            if (it.zpNtRewardRuleVO.rewardUnit == 1) {
                if (it.zpNtRewardRuleVO.rewardVal > 0) {
                    findViewById<TextView>(R.id.rewardVal_pd).setText(
                        it.zpNtRewardRuleVO.rewardVal.toString() + "积分"
                    )
                }
            } else if (it.zpNtRewardRuleVO.rewardUnit == 2) {
                if (it.zpNtRewardRuleVO.rewardVal > 0) {
                    findViewById<TextView>(R.id.rewardVal_pd).setText(
                        it.zpNtRewardRuleVO.rewardVal.toString() + "元"
                    )
                }
            }
            findViewById<TextView>(R.id.timeupdate).setText(
                CommonUtil.formatRelativeTime(
                    it.updateTime
                ) + "更新"
            )

            // The push section is visible only for a non-null, non-empty refRewardRuleId.
            if (it.refRewardRuleId != null) {
                if (it.refRewardRuleId.length > 0) {
                    findViewById<LinearLayout>(R.id.ll_push).setVisibility(View.VISIBLE)
                } else {
                    findViewById<LinearLayout>(R.id.ll_push).setVisibility(View.GONE)
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_push).setVisibility(View.GONE)
            }

            // An empty or null address hides the address, the work-area label and the divider
            // together.
            if (TextUtils.isEmpty(it.address)) {
                findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                findViewById<TextView>(R.id.tv_work_area).visibility = View.GONE
                findViewById<View>(R.id.line).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_work_area).visibility = View.VISIBLE
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address).setText(it.address)
            }
            // Text with a comma becomes several tags, e.g. "双休,五险一金" gives two; non-empty text
            // without a comma becomes one tag; null or empty text hides the tag layout.
            val postTagText = it.postTagText
            if (postTagText != null && postTagText.toString().contains(",")) {
                findViewById<TagFlowLayout>(R.id.tagFlowLayout_post).setVisibility(View.VISIBLE)
                val ktTags = postTagText.split(",").toMutableList()
                findViewById<TagFlowLayout>(R.id.tagFlowLayout_post).setAdapter(
                    NavTagPushAdapter(
                        ktTags
                    )
                )
            } else if (postTagText != null && postTagText.length > 0 &&
                !postTagText.toString().contains(",")
            ) {
                findViewById<TagFlowLayout>(R.id.tagFlowLayout_post).setVisibility(View.VISIBLE)
                val list = ArrayList<String>()
                list.add(postTagText)
                findViewById<TagFlowLayout>(R.id.tagFlowLayout_post).setAdapter(
                    NavTagPushAdapter(
                        list
                    )
                )
            } else {
                findViewById<TagFlowLayout>(R.id.tagFlowLayout_post).setVisibility(View.GONE)
            }
        })
    }

    override fun viewModelClass(): Class<PushDetailModel> = PushDetailModel::class.java
}

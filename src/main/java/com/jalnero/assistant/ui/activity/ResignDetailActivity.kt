/*
 * Shows one resignation request: the caller passes an IntentBean under PARAM_RESIGN, initView
 * takes its link and asks SignModel for the details, and observe fills the screen when
 * reSignDetailData arrives. The observer turns checkStatus, resignType and the fault codes into
 * labels, colours and shown or hidden sections, and keeps the attachment and signing URLs in
 * fields. Click listeners set up in initView read those fields only when tapped, so they open
 * whatever URL the latest data left there. A second request for the signing URL goes out only for
 * a request waiting to be signed, and its answer arrives through applySignBean2.
 */
package com.jalnero.assistant.ui.activity

import android.text.TextUtils
import android.view.View
import app.assistant.ActivityStack
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.getCompatColor
import com.jalnero.assistant.ext.showToast
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.SignModel
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.CommonUtil
import kotlinx.android.synthetic.main.activity_resign_detail.*

class ResignDetailActivity : BaseVmActivity<SignModel>() {

    // Set from the intent extra in initView; its link is read again in observe when the signing
    // URL is requested.
    private lateinit var article: IntentBean
    // These URLs start empty and are overwritten by observe only when the matching field in the
    // data is non-null; the click listeners read them at click time.
    private var contractFileText = ""
    private var returnWorkFileURL = ""
    private var resignProveFileURL = ""
    // Filled only from a successful applySignBean2 result; until then the sign button opens
    // DetailActivity with the initial value.
    private var signUrl = ""
    override fun layoutRes(): Int {
        return R.layout.activity_resign_detail
    }

    override fun initView() {
        super.initView()
        // Closes through ActivityStack by class rather than calling finish() on this instance.
        normalA_resign_detail.setOnBackListener { ActivityStack.finishActivities(ResignDetailActivity::class.java) }
        normalA_resign_detail.setTitleText("离职详情")
        // With no intent or no extra, the method returns here, so the detail request and the click
        // listeners below are never set up.
        val i: IntentBean = intent?.getParcelableExtra(PARAM_RESIGN) ?: return
        article = i
        // The !! throws if the passed bean has no link.
        val link = article.link!!
        mViewModel.getResignDetail(link)



        // All four listeners open DetailActivity under the key "param_article" with a title and
        // one of the stored URLs.
        ll_contractFile.setOnClickListener {
            val b = IntentBean(title = " ", link = contractFileText)
            b.let { ActivityStack.startTopActivity(DetailActivity::class.java, mapOf("param_article" to it)) }
        }

        ll_returnWorkFile.setOnClickListener {
            val b = IntentBean(title = " ", link = returnWorkFileURL)
            b.let { ActivityStack.startTopActivity(DetailActivity::class.java, mapOf("param_article" to it)) }
        }
        ll_resignProveFile.setOnClickListener {
            val b = IntentBean(title = " ", link = resignProveFileURL)
            b.let { ActivityStack.startTopActivity(DetailActivity::class.java, mapOf("param_article" to it)) }
        }
        btn_resign_detail.setOnClickListener {
            val b = IntentBean(title = "签署文件", link = signUrl)
            b.let { ActivityStack.startTopActivity(DetailActivity::class.java, mapOf("param_article" to it)) }
        }

    }

    override fun observe() {
        super.observe()
        // Runs on every new value. Each status branch sets its own texts, colours and
        // visibilities, so a checkStatus matching none of them (for example 50) leaves whatever
        // the layout or an earlier value showed.
        mViewModel.reSignDetailData.observe(this) {
            empName.text = it.empName + "的离职申请"

            img_rd_detail.loadImage(url = it.empPhoto, options = ImageOptions().apply {
                isCircleCrop = true
                placeholder = R.mipmap.resign_user
            })
            // 99 is the only status that shows the reason row and the line under it, which holds
            // checkRemark (filled below).
            if (it.checkStatus == 99) {
                checkStatus.text = "已驳回"
                status.text = "已驳回"
                ll_reason.visibility = View.VISIBLE
                line_sign.visibility = View.VISIBLE
                ll_bottom.visibility = View.GONE
                checkStatus.setTextColor(resources.getCompatColor(R.color.red))
                status.setTextColor(resources.getCompatColor(R.color.red))
            }
            if (it.checkStatus == 130) {
                checkStatus.text = "已取消"
                status.text = "已取消"
                ll_reason.visibility = View.GONE
                line_sign.visibility = View.GONE
                ll_bottom.visibility = View.GONE
                checkStatus.setTextColor(resources.getCompatColor(R.color.red))
                status.setTextColor(resources.getCompatColor(R.color.red))
            }
            if (it.checkStatus == 0) {
                ll_reason.visibility = View.GONE
                line_sign.visibility = View.GONE
                checkStatus.text = "待审核"
                status.text = "待审核"
                ll_bottom.visibility = View.GONE
                checkStatus.setTextColor(resources.getCompatColor(R.color.text_3370FF))
                status.setTextColor(resources.getCompatColor(R.color.text_3370FF))
            }
            if (it.checkStatus == 110) {
                ll_reason.visibility = View.GONE
                line_sign.visibility = View.GONE
                status.text = "已通过"
                checkStatus.text = "已通过"
                ll_bottom.visibility = View.GONE
                checkStatus.setTextColor(resources.getCompatColor(R.color.color_67C23A))
                status.setTextColor(resources.getCompatColor(R.color.color_67C23A))
            }
            //120为待签署  离职状态
            if (it.checkStatus == 120 && it.status == 2) {
                //wait sign
                checkStatus.text = "待签署"
                status.text = "待签署"
                ll_reason.visibility = View.GONE
                line_sign.visibility = View.GONE
                mViewModel.getSignUrl(article.link!!)
                ll_bottom.visibility = View.VISIBLE

                checkStatus.setTextColor(resources.getCompatColor(R.color.text_3370FF))
                status.setTextColor(resources.getCompatColor(R.color.text_3370FF))
            }
            // 120 为待签署  不是离职状态
            if (it.checkStatus == 120 && it.status != 2) {
                // is disimission
                checkStatus.text = "离职中"
                status.text = "离职中"
                ll_reason.visibility = View.GONE
                line_sign.visibility = View.GONE
                ll_bottom.visibility = View.GONE

                checkStatus.setTextColor(resources.getCompatColor(R.color.text_3370FF))
                status.setTextColor(resources.getCompatColor(R.color.text_3370FF))

            }
            if (it.checkStatus == 2) {
                status.text = "已离职"
                checkStatus.text = "已离职"
                ll_reason.visibility = View.GONE
                line_sign.visibility = View.GONE
                ll_bottom.visibility = View.GONE
                checkStatus.setTextColor(resources.getCompatColor(R.color.color_67C23A))
                status.setTextColor(resources.getCompatColor(R.color.color_67C23A))

            }

            // For type 1 the label from activeType is written into tv_passiveType, but the row
            // holding it is hidden by the next lines.
            if (it.resignType == 1) {
                if (it.activeType > 0) {
                    val primary = it.activeType
                    AssistantUtils.setActiveTypeLabel(primary,tv_passiveType)
                }
                tv_resignType.text = "员工辞职"
                ll_showtype.visibility = View.GONE
                ll_resignreason.visibility = View.VISIBLE

            }

            if (it.resignType == 2) {
                tv_resignType.text = "企业辞退"
                ll_showtype.visibility = View.VISIBLE
                ll_resignreason.visibility = View.GONE
                // Type 2 fills tv_passiveType from passiveType only when it is positive; a zero
                // leaves the earlier text in place.
                if (it.passiveType > 0) {
                    val secondary = it.passiveType
                    AssistantUtils.setPassiveDismissalText(secondary,tv_passiveType)
                }

            }

            // Type 3 always writes a label from negotiationType, with no positive check, and shows
            // both the type row and the reason row.
            if (it.resignType == 3) {
                tv_resignType.text = "协商解除"
                ll_showtype.visibility = View.VISIBLE
                ll_resignreason.visibility = View.VISIBLE
                val tertiary = it.negotiationType
                AssistantUtils.setSubmitterText(tertiary,tv_passiveType)
            }

            // A positive fault code shows the row and lets AssistantUtils write its label; zero or
            // negative hides it.
            if (it.faultType > 0) {
                //过错性质
                ll_faultTypeType.visibility = View.VISIBLE
                val faultType = it.faultType
                AssistantUtils.setPassiveTypeReason(faultType,tv_faultTypeType)

            } else {
                //没有
                ll_faultTypeType.visibility = View.GONE

            }


            if (it.noFaultType > 0) {
                ll_noFaltType.visibility = View.VISIBLE
                AssistantUtils.setPassiveLeaveText(it.noFaultType,tv_noFaltType)
            } else {
                ll_noFaltType.visibility = View.GONE
            }

            // The absence row is shown only for this exact mix: type 2, passiveType 1 and
            // faultType 2. Inside it, neglectWork values other than 0 or 1 leave the old text.
            if (it.resignType == 2 && it.passiveType == 1 && it.faultType == 2) {
                //存在旷工
                ll_neglectWork.visibility = View.VISIBLE
                if (it.neglectWork == 0) {
                    tv_isKgType.text = "否"
                } else if (it.neglectWork == 1) {
                    tv_isKgType.text = "是"
                }
            } else {
                ll_neglectWork.visibility = View.GONE

            }

            //离职原因选择
            if(TextUtils.isEmpty(it.resignReasonLabelIdText)) {
                //无
                resignReasonLabelIdText.text = "-"
            }else {
                // TextUtils.isEmpty treats both null and an empty string as missing, so either
                // case shows a dash.
                resignReasonLabelIdText.text = it.resignReasonLabelIdText
            }

            if (it.resignReason != null) {
                resignReason.text = it.resignReason
            } else {
                resignReason.text = "无"
            }

            if (it.handOverName != null) {
                handOverName.text = it.handOverName
            } else {
                handOverName.text = "无"
            }
            if (it.checkRemark != null) {
                bh_reason.text = it.checkRemark
            } else {
                //无
                bh_reason.text = "-"
            }
            // Only 0 and 1 are mapped; any other value leaves the view's existing text.
            if (it.needUnemploymentBenefits == 0) {
                needUnemploymentBenefits.text = "否"
            }
            if (it.needUnemploymentBenefits == 1) {
                needUnemploymentBenefits.text = "是"
            }
            //如果工号为空
            if (it.workNo != null) {
                workNo.text = it.workNo
            } else {
                workNo.text = "-"
            }

            tv_empName.text = it.empName
            cardNo.text = it.cardNo
            corpName.text = it.corpName
            deptName.text = it.deptName
            postName.text = it.postName

            // The attachment card is hidden only when all three file fields are null; one non-null
            // file shows it.
            if (it.contractFile == null && it.returnWorkFile == null && it.resignProveFile == null) {
                cardview_fj.visibility = View.GONE
            } else {
                cardview_fj.visibility = View.VISIBLE

            }

            //附件
            if (it.returnWorkFile == null) {
                ll_returnWorkFile.visibility = View.GONE
            } else {
                // Saved for the click listener set in initView; the icon is picked from the URL by
                // AssistantUtils.
                returnWorkFileURL = it.returnWorkFile
                AssistantUtils.setFileIcon(it.returnWorkFile,img_type_file2)
                returnWorkFile.text = "《到岗通知书》"
                ll_returnWorkFile.visibility = View.VISIBLE
            }


            if (it.resignProveFile == null) {
                ll_resignProveFile.visibility = View.GONE
            } else {
                resignProveFileURL = it.resignProveFile
                AssistantUtils.setFileIcon(it.resignProveFile,img_type_file3)
                resignProveFile.text = "《离职证明》"
                ll_resignProveFile.visibility = View.VISIBLE
            }

            if (it.contractFile != null) {
                contractFileText = it.contractFile
                //要查询type 字段 然后对应创建对应的icon 和 文字变化
                AssistantUtils.setFileIcon(it.contractFile,img_type_file)
                // The contract label comes from the data's type field, not from a fixed title as
                // with the other two files.
                AssistantUtils.setContractFileName(it.type,contractFile)
                ll_contractFile.visibility = View.VISIBLE
            } else {
                ll_contractFile.visibility = View.GONE
            }
            //如果提交时间为空则不显示
            if (it.resignTime != null) {
                // Nothing in this block runs when resignTime is null, so both time views keep
                // their layout text. createTime is multiplied by 1000, so it is read as seconds
                // and passed on as milliseconds.
                if (it.createTime > 0) {
                    resignTime.text = CommonUtil.formatFullDateTime((it.createTime) * 1000) + "提交"
                } else {
                    resignTime.text = ""
                }
                // The smart cast lets resignTime be used as a Double; any other type clears the
                // view.
                if (it.resignTime is Double) {
                    // A value with ten whole digits, such as 1234567890.0, is taken as seconds and
                    // multiplied by 1000; a thirteen-digit value is passed on unchanged as
                    // milliseconds.
                    if (it.resignTime.toLong().toString().length == 10) {
                        resigntime.text = CommonUtil.formatDate((it.resignTime.toLong()) * 1000)
                    } else {
                        resigntime.text = CommonUtil.formatDate(it.resignTime.toLong())

                    }

                } else {
                    resigntime.text = ""
                }
            }


        }
        // Answer to getSignUrl: code 0 stores data as the signing URL; any other code shows the
        // message and keeps the old URL.
        mViewModel.applySignBean2.observe(this) {
            if (it.code == 0) {
                signUrl = it.data.toString()
            } else {
                showToast(it.message)
            }
        }
    }

    override fun viewModelClass(): Class<SignModel> {
        return SignModel::class.java
    }


    companion object {
        /**
         * Key that callers must use for the IntentBean read in initView.
         */
        const val PARAM_RESIGN = "param_resign"
    }
}

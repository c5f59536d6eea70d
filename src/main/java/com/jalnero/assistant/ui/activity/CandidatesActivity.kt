/*
 * initView reads the post id, loads the post name, lets a tap on the signature image pick a photo
 * and upload it, and wires the submit button. The bankUrl observer stores the uploaded URL in
 * signUrl, and submit refuses to send until signUrl is set. The upload therefore has to succeed
 * before a recommendation can go out. The courseData answer then opens the success page or shows
 * the server's message.
 */
package com.jalnero.assistant.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.assistant.ActivityStack
import app.assistant.loadImage
import com.jalnero.assistant.R
import com.jalnero.assistant.album.AlbumHelper
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.CandidatesModel
import com.jalnero.assistant.ui.widget.NormalTitleBar

/**
 * Recommends a candidate for a post: name, mobile and the candidate's signature image (uploaded
 * first) are required; a successful recommendation opens SuccessActivity.
 */
class CandidatesActivity : BaseVmActivity<CandidatesModel>() {

    /**
     * postId is read from the extra in initView. signUrl stays empty until an upload answers with
     * code 0 and a URL.
     */
    private var postId = ""
    private var signUrl = ""

    override fun layoutRes(): Int = R.layout.activity_candidates

    override fun viewModelClass(): Class<CandidatesModel> = CandidatesModel::class.java

    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalAcd).apply {
            setTitleText("推荐候选人")
            setOnBackListener { ActivityStack.finishActivities(CandidatesActivity::class.java) }
        }
        // Without the extra, initView returns here, before the image and submit listeners are set,
        // so nothing can be uploaded or submitted.
        postId = intent?.getParcelableExtra<IntentBean>(PARAM_CANDIDA)?.postId ?: return
        mViewModel.getDetail(postId)
        findViewById<ImageView>(R.id.img_cand_sign).setOnClickListener {
            // An upload starts only when at least one file comes back. A failed pick is ignored
            // without a message.
            AlbumHelper.takePhoto(this, true, false, onSuccess = { files ->
                if (files.isNotEmpty()) mViewModel.uploadImg(this, files)
            }, onFailure = {})
        }
        findViewById<TextView>(R.id.tv_cand_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.edt_cand_name).text.toString().trim()
        val mobile = findViewById<EditText>(R.id.edt_cand_mobile).text.toString().trim()
        // The checks run in order, name then mobile then signature, and only the first failure is
        // shown. setSign runs only when all three pass, and a missing company or user id is sent
        // as an empty string.
        when {
            name.isEmpty() -> ToastUtils.show(this, "请输入候选人姓名")
            // The mobile must be 11 digits starting with 1. For example, "13800000000" passes,
            // while the 10-digit "1380000000" or a number with "+86" fails.
            !mobile.matches(Regex("1\\d{10}")) -> ToastUtils.show(this, "请输入正确的手机号码")
            signUrl.isEmpty() -> ToastUtils.show(this, "请上传签名")
            else -> mViewModel.setSign(
                UserInfoStore.companyInfo?.empId.orEmpty(), mobile, postId,
                UserInfoStore.userInfo?.accountId.orEmpty(), signUrl, name
            )
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.postDetailData.observe(this) {
            findViewById<TextView>(R.id.tv_cand_post).text = "推荐职位：${it?.postName.orEmpty()}"
        }
        // The upload answers with the file URL in data.
        mViewModel.bankUrl.observe(this) {
            // Only code 0 with a non-empty URL is accepted. Any other answer keeps the earlier
            // signUrl and shows the message, or "上传失败" when the answer is null.
            if (it != null && it.code == 0 && !it.data.isNullOrEmpty()) {
                signUrl = it.data
                findViewById<ImageView>(R.id.img_cand_sign).loadImage(url = signUrl)
            } else {
                ToastUtils.show(this, it?.message ?: "上传失败")
            }
        }
        mViewModel.courseData.observe(this) {
            if (it != null && it.code == 0) {
                // SuccessActivity is started before this screen is finished, so the user is not
                // sent back to the previous page.
                ActivityStack.startTopActivity(SuccessActivity::class.java)
                ActivityStack.finishActivities(CandidatesActivity::class.java)
            } else {
                ToastUtils.show(this, it?.message ?: "推荐失败")
            }
        }
    }

    companion object {
        const val PARAM_CANDIDA = "param_candida"
    }
}

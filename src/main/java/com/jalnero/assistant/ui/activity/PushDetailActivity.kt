/*
 * Shows one referral's details. The caller starts it through start() with an id, initView sends
 * that id to the view model, and observe fills the status list and candidate fields each time
 * pushDetailData emits. The resume appears either as a tappable text link that opens a document
 * page or as a tappable image that opens a full-size viewer, depending on how the URL ends. A
 * missing mobile, account name or post name is replaced by a fixed placeholder text.
 */
package com.jalnero.assistant.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.PushStatusAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.OperationRecord
import com.jalnero.assistant.ui.viewmodel.PushDetailModel
import app.assistant.ActivityStack
import app.assistant.ImageOptions
import app.assistant.loadImage
import kotlinx.android.synthetic.main.activity_push_detail.*

class PushDetailActivity : BaseVmActivity<PushDetailModel>() {

    override fun layoutRes(): Int = R.layout.activity_push_detail
    private lateinit var mAdapter: PushStatusAdapter
    // Holds the id passed in by start(); only its title field carries data.
    private lateinit var signId:IntentBean
    private var operationRecords:List<OperationRecord> = ArrayList<OperationRecord>()
    override fun initView() {
        super.initView()
        normalApd.setOnBackListener {
            ActivityStack.finishActivities(PushDetailActivity::class.java)
        }
        // If the extra is absent, the method returns here and no detail request is made.
        signId = intent?.getParcelableExtra(PARAM_FULLTIME) ?: return
        normalApd.setTitleText("详情")
        // start() stores the id in title, so the request is keyed by that value; the !! throws if
        // title is null.
        mViewModel.getRecodrDetail(signId.title!!)
        mAdapter = PushStatusAdapter().apply {
            bindToRecyclerView(recyclerViewpd)
            setOnItemClickListener { _, _, _ -> }
            setOnItemLongClickListener { _, _, _ -> true }
        }


    }

    override fun viewModelClass(): Class<PushDetailModel> = PushDetailModel::class.java
    override fun observe() {
        super.observe()
        mViewModel.pushDetailData.observe(this) {
            // Each emission replaces the whole status list and first hides both resume views, so a
            // view shown for an earlier result does not linger.
            mAdapter.setNewData(it.operationRecords)
            img_resumeUrl.visibility=View.GONE
            tv_desc.visibility=View.GONE
            tv_money.text="0"
            // The checks are case-sensitive suffix matches: "cv.pdf" takes the text-link branch,
            // while "cv.PDF" or "photo.jpg" is loaded as an image.
            if (it.resumeUrl != null) {
                // Document resumes open in the detail page, anything else is shown as an image
                if (it.resumeUrl.endsWith("pdf") || it.resumeUrl.endsWith("doc") || it.resumeUrl.endsWith("docx") || it.resumeUrl.endsWith("word")) {
                    var realName = it.realName
                    // TextUtils.isEmpty is true for both null and "", so either case falls back to
                    // accountName.
                    realName = if (TextUtils.isEmpty(realName)) it.accountName else realName
                    tv_desc.visibility=View.VISIBLE
                    tv_desc.text=String.format("%s的简历",realName)
                    // The lambda names its view parameter _, so it still refers to the detail
                    // object; the link opens DetailActivity with the resume URL as its link.
                    tv_desc.setOnClickListener { _ ->
                        ActivityStack.startTopActivity(
                            DetailActivity::class.java,
                            mapOf("param_article" to IntentBean(link = it.resumeUrl, title = "简历"))
                        )
                    }
                }else{
                    img_resumeUrl.visibility=View.VISIBLE
                    img_resumeUrl.loadImage(activity = this@PushDetailActivity, url = it.resumeUrl, options = ImageOptions().apply {
                        placeholder =  R.drawable.shape_bg_image_default
                    })
                    // BigImageActivity receives the URL in the title field, not in link.
                    img_resumeUrl.setOnClickListener { _ ->
                        ActivityStack.startTopActivity(BigImageActivity::class.java,
                            mapOf("param_bigimage" to  IntentBean(
                                title = it.resumeUrl,
                            ))
                        )
                    }
                }


            } else {
                img_resumeUrl.visibility=View.GONE
                tv_desc.text="无"
            }
            if (it.mobile != null) {
                mobile.text=it.mobile
            } else {
                mobile.text="无"
            }
            if (it.accountName != null) {
                tv_realName.text=it.accountName
            } else {
                tv_realName.text="无"
            }
            if (it.postName != null) {
                postName.text=it.postName
            } else {
                postName.text="无"
            }
        }
    }

    companion object {
        const val PARAM_FULLTIME = "signId"

        @JvmStatic
        fun start(activity: Context, positionId: String) =
            activity.startActivity(Intent(activity, PushDetailActivity::class.java).apply {
                // The cast selects the Parcelable overload of putExtra, which matches
                // getParcelableExtra in initView.
                putExtra(PARAM_FULLTIME, IntentBean(title = positionId) as Parcelable)
            })
    }
}

/*
 * Shows one policy record passed in through the intent: its name, date and source text, a list
 * built from its comma-separated picture URLs, its HTML body and an optional attachment link to
 * the PDF screen. The HTML body is converted on a background thread because imgGetter downloads
 * each embedded image synchronously, and the finished text is posted back to the UI thread.
 * Opening the screen also asks the view model to mark the record read.
 */
package com.jalnero.assistant.ui.activity

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.assistant.ActivityStack
import com.mob.tools.utils.ResHelper
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.PolicyimageAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.PolicyModel
import com.jalnero.assistant.ui.widget.HtmlTagHandler
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.DensityUtils

import java.net.URL

class PolicyDetailActivity :
    BaseVmActivity<PolicyModel>() {
    private lateinit var mAdapter: PolicyimageAdapter
    private lateinit var detail: IntentBean
    companion object {

        const val PARAM_POLICY = "param_policy"

    }
    /**
     * Html.fromHtml calls this once per img tag with that tag's source URL; returning null when
     * the stream cannot be opened or decoded lets the rest of the HTML render without that image.
     */
    var imgGetter: Html.ImageGetter = Html.ImageGetter { source ->
        val drawable: Drawable
        try {
            val stream =  URL(source).openStream()
            drawable = Drawable.createFromStream(stream, "img") ?: return@ImageGetter null
        } catch (e: Exception) {
            e.printStackTrace()
            return@ImageGetter null
        }
        // Fit the image to the screen width, keeping its aspect ratio
        drawable.setBounds(
            0, 0,
            (ResHelper.getScreenWidth(this@PolicyDetailActivity) - DensityUtils.dp2px(
                32f
            )).toInt(),
            drawable.getIntrinsicHeight() *
                    (ResHelper.getScreenWidth(this@PolicyDetailActivity) - DensityUtils.dp2px(
                32f
            )).toInt() / drawable.getIntrinsicWidth()
        )
        // On a 1080 px screen where 32 dp is 96 px, a 500×250 image gets bounds 984 wide and 250 *
        // 984 / 500 = 492 high; multiplying before dividing keeps integer division from losing the
        // ratio.
        drawable
    }
    fun html(textView: TextView, string: String) {
        textView.movementMethod = ScrollingMovementMethod.getInstance()
        textView.movementMethod = LinkMovementMethod.getInstance()
        val tagHandler = HtmlTagHandler(this@PolicyDetailActivity, textView.getTextColors())
        // imgGetter does network reads inside fromHtml, so the conversion runs on this thread and
        // only the text assignment is posted to the UI thread.
        Thread {
            val simple = Html.fromHtml(
                string, imgGetter,
                tagHandler
            )
            runOnUiThread { textView.text = simple }
        }.start()
    }
    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalApd).setOnBackListener {
            ActivityStack.finishActivities(PolicyDetailActivity::class.java)
        }
        findViewById<NormalTitleBar>(R.id.normalApd).setTitleText("政策详情")
        // Without the parcelable extra the method returns here, after only the title bar has been
        // set up.
        detail = intent?.getParcelableExtra(PARAM_POLICY) ?: return
        detail.recordId?.let { mViewModel.updateRead(it) }
        findViewById<TextView>(R.id.txt_policy_name).text = detail.policyName
        findViewById<TextView>(R.id.txt_policy_date).text = "${CommonUtil.formatDate(detail.createTime)} ${detail.createTime?.let { CommonUtil.formatHourMinute(it) }}"
        findViewById<TextView>(R.id.txt_policy_from).text = "来自${detail.policyFrom}"

        // Null becomes an empty string, which split turns into one empty entry; "a.jpg,b.jpg"
        // gives two entries for the adapter.
        var gudieStrs = (detail.policyPic ?: "").split(",")
        mAdapter = PolicyimageAdapter().apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewAs))
            setNewData(gudieStrs)
        }
        html(findViewById<TextView>(R.id.policyName), detail.policyHtml!!)

        if(!TextUtils.isEmpty(detail.policyAttachUrl)){
            findViewById<TextView>(R.id.txt_attach_url).text = detail.policyAttachUrl
            findViewById<TextView>(R.id.txt_attach_url).setOnClickListener {
                // The attachment URL is handed to PDFActivity under the "param_pdf" key together
                // with a fixed title.
                ActivityStack.startTopActivity(PDFActivity::class.java,
                    mapOf(
                        "param_pdf" to IntentBean("附件详情", detail.policyAttachUrl)
                    ))
            }
        }else{
            findViewById<TextView>(R.id.txt_attach_url).text = "无"
        }


    }

    override fun layoutRes(): Int = R.layout.activity_policy_detail

    override fun observe() {
        super.observe()
        val model = mViewModel
    }
    override fun viewModelClass(): Class<PolicyModel> = PolicyModel::class.java


}

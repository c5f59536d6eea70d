/*
 * Shows one leave-approval record: it reads a title, URL and record id from the saved state or the
 * launching intent, asks the view model for the record's detail, and renders the page in a
 * BridgeWebView managed by AgentWeb. The view model's LiveData drives the flow. A detail response
 * replaces the URL, reloads the page and shows urge, cancel and resubmit actions that match the
 * approval status. A successful urge or cancel queries the detail again, and a successful
 * resubmit-cancel opens LeaveActivity prefilled from the last detail. URLs ending in "pdf" go to
 * PDF screens or to a local asset viewer. Back walks the web history before the screen is closed.
 */
package com.jalnero.assistant.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ActivityExt
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ext.observeEvent
import com.jalnero.assistant.model.ApprovalStatus
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.leave.LeaveApprovalDetailResponse
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.model.bean.leave.toApprovalStatus
import com.jalnero.assistant.model.bean.leave.isCanceledStatus
import com.jalnero.assistant.model.bean.leave.isFailStatus
import com.jalnero.assistant.model.store.SettingsStore
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.dialog.LeaveApprovalCancelDialog
import com.jalnero.assistant.ui.viewmodel.LeaveApprovalDetailViewModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.ImageSaver
import com.jalnero.assistant.util.UploadWebChromeClient
import com.jalnero.assistant.util.clicks
import com.jalnero.assistant.util.showCommonConfirmDialog
import com.permissionx.guolindev.PermissionX

import app.assistant.ActivityStack
import app.ui.model.UiEvent

/**
 * Implements CallBackFunction, so a bridge callback that reaches onCallBack closes the screen.
 */
class LeaveApprovalDetailActivity : BaseVmActivity<LeaveApprovalDetailViewModel>(), CallBackFunction {

    private var agentWeb: AgentWeb? = null
    private var chromeClient: UploadWebChromeClient? = null
    /**
     * Last detail received in updateViews; navigateToLeaveActivity reads it, so its prefill fields
     * stay null until the first response arrives.
     */
    private var leaveDetail: LeaveApprovalDetailResponse? = null
    private var mBridgeWebView: BridgeWebView? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * These three values are restored in onCreate and written back in onSaveInstanceState, so they
     * survive recreation.
     */
    private var leaveRecordId: String? = null
    private var title: String? = null
    private var url: String? = null

    override fun viewModelClass() = LeaveApprovalDetailViewModel::class.java

    override fun layoutRes() = R.layout.activity_leave_approval_detail

    /**
     * Each call queries the detail again; the approvalDetail observer then renders the result.
     */
    override fun initData() = loadData()

    override fun initView() {
        url?.let { url ->
            if (url.endsWith("pdf", true)) {
                ActivityStack.startTopActivity(
                    PDFActivity::class.java,
                    mapOf("param_pdf" to IntentBean(titlename = title, content = url))
                )
                finish()
            }

            // The projectId is appended only after checkLogin calls back, e.g. "form?accountId="
            // with projectId 42 becomes "form?accountId=42". A null baseInfo or projectId appends
            // the text "null". No reload happens here, so only a later loadUrl uses the new URL,
            // and updateViews replaces url with the response's URL.
            if (url.endsWith("accountId=")) {
                checkLogin {
                    agentWeb?.webLifeCycle?.onResume()
                    this.url = "$url${UserInfoStore.baseInfo?.projectId}"
                }
            }
        }

        updateTitle()
        // setupWebView ends by loading the intent's URL, before any detail response has arrived.
        setupWebView()
    }

    override fun observe() = with(mViewModel) {
        viewEvents.observeEvent(this@LeaveApprovalDetailActivity) {
            // Only loading, hide and toast events are handled; other UiEvents are ignored.
            when (it) {
                is UiEvent.Loading -> showProgressDialog()
                is UiEvent.Hidden -> dismissProgressDialog()
                is UiEvent.ShowToast -> ToastUtils.showToast(App.getContext(), it.text)
                else -> {}
            }
        }

        approvalDetail.observe(this@LeaveApprovalDetailActivity) { response ->
            updateViews(response ?: return@observe)
        }

        urgeApproval.observe(this@LeaveApprovalDetailActivity) { status ->
            if (status) {
                // Querying again refreshes the status layout after a successful urge.
                loadData()
            }
        }

        cancelApproval.observe(this@LeaveApprovalDetailActivity) { status ->
            if (status) {
                // Observers of the "refreshRecords" key are told to refresh before this screen
                // reloads its own detail.
                LiveEventBus.get("refreshRecords", Boolean::class.java).post(true)
                loadData()
            }
        }

        resubmitApproval.observe(this@LeaveApprovalDetailActivity) { status ->
            if (status) {
                // A true result comes from the cancel made with isResubmit, so the form opens only
                // after the old approval was cancelled.
                navigateToLeaveActivity()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chrome client sees the result first, so its file-chooser requests are answered
        // before the checks below.
        chromeClient?.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 with a "result" extra passes that string to the page's scanCallback
        // JavaScript function.
        if (requestCode == 0 && data?.getStringExtra("result") != null) {
            val str = data.getStringExtra("result")
            agentWeb?.jsAccessEntrace?.quickCallJs("scanCallback", str)
        }

        if (requestCode == 1) {
            if (null == mUploadMessage) return
            // Get the uri of the file if file upload is sucess
            if (data != null || resultCode == RESULT_OK) {
                val result = data!!.data
                mUploadMessage!!.onReceiveValue(result)
            }
            // Cleared after one delivery so the same callback is not answered twice.
            mUploadMessage = null
        }
    }

    override fun onBackPressed() = performBackAction()

    override fun onCallBack(data: String?) = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state wins over intent extras, so a recreated screen keeps a URL that was changed
        // at runtime. The fields are set before super.onCreate runs.
        val bundle = savedInstanceState ?: intent.extras
        title = bundle?.getString(TITLE)
        url = bundle?.getString(URL)
        leaveRecordId = bundle?.getString(LEAVE_RECORD_ID)
        super.onCreate(savedInstanceState)
        ActivityExt.setStatusBar(this, true, false)
        setupListener()
    }

    override fun onDestroy() {
        // Each lifecycle override forwards to AgentWeb's WebLifeCycle, which keeps the web view's
        // pause, resume and teardown in step with the activity.
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TITLE, title)
        // The URL saved here may already carry the projectId suffix or the URL from the latest
        // response.
        outState.putString(URL, url)
        outState.putString(LEAVE_RECORD_ID, leaveRecordId)
    }

    /**
     * Called before every load so that back navigation cannot return to the previously loaded URL.
     */
    private fun clearHistoryCache() = mBridgeWebView?.clearHistory()

    private fun finishThis() = ActivityStack.finishActivities(LeaveApprovalDetailActivity::class.java)

    /**
     * Wraps BridgeWebViewClient inside AgentWeb's client, so bridge URLs are intercepted while
     * AgentWeb's own handling still runs.
     */
    private fun getWebViewClient() = object : WebViewClient() {
        var bridgeClient = BridgeWebViewClient(mBridgeWebView)

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            bridgeClient.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return bridgeClient.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, req: WebResourceRequest): Boolean {
            val url = req.url.toString()
            // Links to PDFs open DetailActivity with the link as content and are consumed. Other
            // URLs go to the bridge first, and only unhandled ones fall through to AgentWeb.
            if (url.endsWith("pdf", true)) {
                ActivityStack.startTopActivity(
                    DetailActivity::class.java,
                    mapOf(
                        "param_article" to IntentBean(
                            null, null, null, null, 0, null, null, url, null, null, null, "文件详情"
                        )
                    )
                )
                return true
            }
            return if (bridgeClient.shouldOverrideUrlLoading(view, url)) true
            else super.shouldOverrideUrlLoading(view, req)
        }
    }

    private fun loadData() = mViewModel.queryLeaveApprovalDetail(leaveRecordId)

    private fun loadUrl() {
        // A null or empty URL loads nothing.
        val url = this.url.takeIf { !it.isNullOrEmpty() } ?: return

        clearHistoryCache()

        val webSettings = agentWeb?.webCreator?.webView?.settings
        if (url.endsWith("pdf", true)) {
            webSettings?.allowUniversalAccessFromFileURLs = true
            agentWeb?.urlLoader?.loadUrl("file:///android_asset/index.html?$url")
        } else {
            webSettings?.allowUniversalAccessFromFileURLs = false
            agentWeb?.urlLoader?.loadUrl(url)
        }
    }

    fun navigateToLeaveActivity() {
        startActivity(
            Intent(this@LeaveApprovalDetailActivity, LeaveActivity::class.java).apply {
                // Prefills the leave form from leaveDetail with status fixed to "IN_APPROVAL". If
                // no detail has arrived yet, every field is null and taskTitle contains the text
                // "null".
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(LEAVE_RECORD_ID, leaveRecordId)
                putExtra(
                    "leaveCreateRequest", LeaveCreateRequest(
                        beginTime = leaveDetail?.beginTime,
                        endTime = leaveDetail?.endTime,
                        duration = leaveDetail?.total?.value,
                        empId = leaveDetail?.empId,
                        fileUrl = leaveDetail?.fileUrl,
                        leaveReason = leaveDetail?.leaveReason,
                        leaveTypeId = leaveDetail?.leaveTypeId,
                        taskTitle = "${leaveDetail?.empName}的${leaveDetail?.leaveTypeName}申请",
                        unit = leaveDetail?.total?.unit,
                        status = "IN_APPROVAL"
                    )
                )
            }
        )
    }

    private fun performBackAction() {
        mBridgeWebView?.let { webView ->
            val url = webView.url ?: ""
            "performBackAction url: $url\t\t${url.contains("#/home5")}"
            // A URL containing "#/home5" counts as the web app's root, so back closes the screen
            // there even when the history could go further back.
            if (webView.canGoBack() && !url.contains("#/home5")) mBridgeWebView?.goBack()
            else finishThis()
        } ?: finishThis()
    }

    private fun refreshPage() = agentWeb?.urlLoader?.reload()

    private fun setupListener() = findViewById<NormalTitleBar>(R.id.titleBar).apply {
        setOnBackListener { performBackAction() }
    }

    @SuppressLint("NewApi", "JavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        // Page titles reported by the chrome client replace the title bar text.
        chromeClient = UploadWebChromeClient(this) { title ->
            findViewById<NormalTitleBar>(R.id.titleBar).setTitleText(title)
        }
        mBridgeWebView = BridgeWebView(this)
        // Bridge calls named "savePicture" pass their raw data string to savePicture.
        mBridgeWebView?.registerHandler("savePicture") { data, _ ->
            savePicture(data)
        }
        // AgentWeb is attached to webContainer at full size (-1 is MATCH_PARENT). It shows
        // include_reload with its reloadBtn when the main frame fails, and it is not allowed to
        // open other apps' pages.
        agentWeb = AgentWeb
            .with(this)
            .setAgentWebParent(findViewById<FrameLayout>(R.id.webContainer), ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator(
                ToastUtils.getColor(
                    resources,
                    R.color.color_main
                ),
                2
            )
            .setWebView(mBridgeWebView)
            .setMainFrameErrorView(R.layout.include_reload, R.id.reloadBtn)
            .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .setWebChromeClient(chromeClient)
            .setWebViewClient(getWebViewClient())
            .createAgentWeb()
            .ready()
            .get()
        agentWeb?.webCreator?.webView?.settings?.setJavaScriptEnabled(true)
        agentWeb?.webCreator?.webView?.run {
            overScrollMode = WebView.OVER_SCROLL_NEVER
            val webSettings = settings
            addJavascriptInterface(webSettings, "jsOpen")
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false)
            webSettings.loadsImagesAutomatically = true
            webSettings.useWideViewPort = true
            webSettings.javaScriptEnabled = true
            // With no cache, every load fetches the page again.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.allowFileAccess = true
            webSettings.domStorageEnabled = true
            // This is the default; loadUrl switches universal access on only for PDF pages.
            webSettings.allowUniversalAccessFromFileURLs = false
            // A fixed token is appended to the platform user agent, so server pages can tell
            // requests from this app apart.
            webSettings.userAgentString = webSettings.userAgentString + "lanjing/1.2.6"
            webSettings.loadWithOverviewMode = true
            // Text zoom follows the value stored in SettingsStore.
            webSettings.textZoom = SettingsStore.getWebTextZoom()
        }
        loadUrl()
    }

    /**
     * An empty reason shows a toast and leaves the dialog open. Otherwise the dialog closes and
     * the cancel request is sent.
     */
    private fun showApprovalCancelConfirmDialog(leaveRecordId: String? = null) =
        LeaveApprovalCancelDialog(this) { dialog, reason: String? ->
            if (reason.isNullOrEmpty()) {
                ToastUtils.showToast(App.getContext(), "请输入撤销原因")
            } else {
                dialog.dismiss()
                mViewModel.cancelLeaveApproval(leaveRecordId, reason)
            }
        }.show()

    fun showResubmitConfirmDialog() {
        // Confirming sends a cancel with isResubmit = true; the resubmitApproval observer then
        // opens the form.
        showCommonConfirmDialog(supportFragmentManager,
            "提示", "重新提交后，当前审批单将自动 撤销，确定继续？"
        ) { b ->
            if (b) mViewModel.cancelLeaveApproval(leaveRecordId, isResubmit = true)
        }
    }

    private fun updateTitle() {
        // Falls back to a fixed app title when no title was passed.
        val title = if (title.isNullOrEmpty()) "蓝鲸办公" else title
        findViewById<NormalTitleBar>(R.id.titleBar).setTitleText(title)
    }

    private fun updateViews(response: LeaveApprovalDetailResponse) {
        // The response URL replaces any URL from the intent, including one completed in initView.
        url = response.url
        leaveDetail = response
        // In approval, all three actions show. Failed or cancelled records offer only resubmit.
        // Any other status hides the whole layout and leaves the children's visibility as it was.
        response.toApprovalStatus.let { approvalStatus ->
            when (approvalStatus) {
                ApprovalStatus.IN_APPROVAL -> {
                    findViewById<ConstraintLayout>(R.id.approval_status_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.approval_cancel_text_view).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.approval_resubmit_text_view).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.approval_urge_text_view).visibility = View.VISIBLE
                }
                ApprovalStatus.FAIL_APPROVAL, ApprovalStatus.CANCELED -> {
                    findViewById<ConstraintLayout>(R.id.approval_status_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.approval_cancel_text_view).visibility = View.GONE
                    findViewById<TextView>(R.id.approval_urge_text_view).visibility = View.GONE
                    findViewById<TextView>(R.id.approval_resubmit_text_view).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<ConstraintLayout>(R.id.approval_status_layout).visibility = View.GONE
                }
            }
        }
        // Listeners are bound again on each response and capture that response's leaveRecordId.
        findViewById<TextView>(R.id.approval_urge_text_view).clicks {
            mViewModel.urgeLeaveApproval(response.leaveRecordId)
        }
        findViewById<TextView>(R.id.approval_cancel_text_view).clicks {
            showApprovalCancelConfirmDialog(response.leaveRecordId)
        }
        findViewById<TextView>(R.id.approval_resubmit_text_view).clicks {
            // Failed or cancelled records open the form directly. A record still in approval must
            // first be cancelled, so confirmation is asked.
            if (response.isCanceledStatus || response.isFailStatus) {
                navigateToLeaveActivity()
            } else {
                showResubmitConfirmDialog()
            }
        }
        loadUrl()
    }

    /**
     * Expects a JSON object with a string "url" field, e.g. {"url":"a.png"}. A parse error or a
     * missing field shows a format toast. If gallery permission is denied, nothing happens.
     */
    @JavascriptInterface
    fun savePicture(url: String) = PermissionX.init(this)
        .permissions(galleryPermissions())
        .onExplainRequestReason { i, strings ->

        }
        .request { success, _, _ ->
            if (success) {
                try {
                    ImageSaver.saveImage(
                        this, JsonParser().parse(url)
                            .asJsonObject["url"].asString
                    )
                } catch (e: Exception) {
                    ToastUtils.showToast(App.getContext(), "图片格式不正确")
                }
            }
        }

    companion object {
        /**
         * Keys shared by the launching intent, the saved instance state and the extra passed to
         * LeaveActivity.
         */
        const val LEAVE_RECORD_ID = "leaveRecordId"
        const val TITLE = "title"
        const val URL = "url"
    }
}

/*
 * Shows either a web page from an IntentBean link or an agreement or privacy-policy text inside an
 * AgentWeb-managed BridgeWebView. onCreate first fills the article, title, agreement id and policy
 * data fields from saved state or from intent extras, and only then calls super.onCreate. Policy
 * text is pushed into the bundled template page by running the page's modifyBodyContent function.
 * The push runs after every page finish and again whenever the view model emits fetched agreement
 * data, so the content arrives whichever of the two happens last. Every back path, whether the
 * toolbar arrow, onBackPressed or the back key, goes through performBackAction.
 */
package com.jalnero.assistant.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.JsonParser
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ActivityExt
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.model.store.SettingsStore
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.dialog.BaseNiceDialog
import com.jalnero.assistant.ui.dialog.NiceDialog
import com.jalnero.assistant.ui.dialog.NiceViewHolder
import com.jalnero.assistant.ui.dialog.ViewConvertListener
import com.jalnero.assistant.ui.viewmodel.DetailViewModel
import com.jalnero.assistant.util.ImageSaver
import com.jalnero.assistant.util.UploadWebChromeClient
import com.jalnero.assistant.ui.usecase.PermissionRequester as PermissionHelper
import kotlin.collections.mapOf
import org.json.JSONObject
import app.assistant.ActivityStack

/**
 * Implements the bridge's CallBackFunction, and any bridge callback delivered to onCallBack simply
 * finishes this activity.
 */
class DetailActivity : BaseVmActivity<DetailViewModel>(), CallBackFunction {
    companion object {
        /**
         * Intent extra keys read in onCreate; PARAM_ARTICLE is also used when a PDF link inside
         * the page opens another instance of this activity.
         */
        const val PARAM_ARTICLE = "param_article"
        const val KEY_PRIVACY_POLICY_TITLE = "privacy_policy_title"
        const val KEY_PRIVACY_POLICY_ID = "privacy_policy_id"
        const val KEY_PRIVACY_POLICY_CONTENT = "privacy_policy_content"
        const val KEY_SHOW_PRIVACY_POLICY_DATA = "show_privacy_policy_data"
    }

    /**
     * The same instance is handed to AgentWeb as its web view, receives the bridge handlers and
     * drives back navigation in performBackAction.
     */
    private var mBridgeWebView: BridgeWebView? = null
    private var agentWeb: AgentWeb? = null
    private var currentUrl: String? = null
    /**
     * A non-empty id triggers the agreement fetch in onCreate and makes initData load the local
     * template when there is no article.
     */
    private var agreementId: String? = null
    /**
     * Feeds the toolbar title through agreementName and the injected page body through content.
     */
    private var privacyPolicyData: PrivacyPolicyData? = null
    private var article: IntentBean? = null

    private var chromeClient: UploadWebChromeClient? = null
    /**
     * Taken from the title extra or from saved state, and it wins over every other source in
     * updateTitle.
     */
    private var title: String? = null

    private var mUploadMessage: ValueCallback<Uri>? = null

    /**
     * Cancel closes the activity. Confirm only dismisses the dialog and loads the invite page for
     * the current projectId in the same web view.
     */
    private fun beforePopConfirmDialogFroDistributionCenter() {
        NiceDialog.init().setLayoutId(R.layout.dialog_quit_confirm)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                    val tvConfirm = holder.convertView.findViewById<TextView>(R.id.tvDialogConfirm)
                    val tvCancel = holder.convertView.findViewById<TextView>(R.id.cancel)
                    tvCancel.setOnClickListener {finish();dialog.dismiss()}
                    tvConfirm.setOnClickListener {
                        dialog.dismiss()
                        agentWeb?.urlLoader?.let {
                            val baseInfo = UserInfoStore.baseInfo
                            it.loadUrl("https://portal.example/h5/#/pages/Inviteposter/Inviteposter?accountId=${baseInfo!!.projectId}")
                        }
                    }
                }
            }).setDimAmount(0.5f).show(supportFragmentManager)
    }

    /**
     * Each emission replaces the stored data, so both the title and the injected body follow the
     * latest fetch result.
     */
    override fun observe() {
        mViewModel.agreement.observe(this) {
            privacyPolicyData = it
            updateTitle()
            modifyHtmlContent(mBridgeWebView)
        }
    }

    override fun viewModelClass(): Class<DetailViewModel> = DetailViewModel::class.java

    @SuppressLint("NewApi", "JavascriptInterface", "SetJavaScriptEnabled")
    override fun initData() {
        val self = this
        // Page titles are used only when no agreement name exists and the article has no title of
        // its own, or its title equals the app name. A title containing "http", for example a page
        // titled by its own URL, is replaced by a fixed label.
        chromeClient = UploadWebChromeClient(self) onReceivedTitle@{ title ->
            if (privacyPolicyData?.agreementName.isNullOrEmpty()) {
                if (!TextUtils.isEmpty(article?.title) && getString(R.string.app_name) != article?.title) return@onReceivedTitle
                findViewById<TextView>(R.id.tvTitle).text =
                    if (title.contains("http")) "易快报" else title
            }
        }

        mBridgeWebView = BridgeWebView(this)
        // Handlers reachable through the JsBridge protocol; savePicture receives the raw data
        // string sent by the page.
        mBridgeWebView?.registerHandler("startShare") { _, _ -> startShare() }
        mBridgeWebView?.registerHandler("savePicture"){data,_ -> savePicture(data)}
        // Fills webContainer with a MATCH_PARENT-sized (-1, -1) web view, a 2-pixel progress bar
        // in the main colour and a reload error view. It also disallows opening other apps from
        // links.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<FrameLayout>(R.id.webContainer), ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator(ToastUtils.getColor(resources, R.color.color_main), 2)
            .setWebView(mBridgeWebView)
            .setMainFrameErrorView(R.layout.include_reload, R.id.reload)
            .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .setWebChromeClient(chromeClient)
            .setWebViewClient(getWebViewClient())
            .createAgentWeb()
            .ready()
            .get()
        agentWeb?.webCreator?.webView?.settings?.javaScriptEnabled = true

        agentWeb?.webCreator?.webView?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            val settings = settings
            // Exposes this activity's @JavascriptInterface methods to page scripts under the name
            // "jsOpen", in addition to the bridge handlers registered above.
            this.addJavascriptInterface(this@DetailActivity,"jsOpen")
            settings.javaScriptCanOpenWindowsAutomatically = false
            settings.loadsImagesAutomatically = true
            settings.useWideViewPort = true
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.allowFileAccess = false
            settings.domStorageEnabled = true
            settings.allowUniversalAccessFromFileURLs = true
            // The suffix is appended with no separator, so it runs directly on from the default
            // user agent text.
            settings.userAgentString = settings.userAgentString + "demoapp/1.2.6"
            settings.loadWithOverviewMode = true
            // Text zoom is read from SettingsStore once, when the web view is set up.
            settings.textZoom = SettingsStore.getWebTextZoom()
        }

        if (article?.link != null) {
            currentUrl = article?.link
            if (article?.link?.endsWith("pdf", true)!!)
                agentWeb?.urlLoader?.loadUrl("file:///android_asset/index.html?" + article?.link)
            else
                agentWeb?.urlLoader?.loadUrl(article?.link)
        } else if (!agreementId.isNullOrEmpty() || !privacyPolicyData?.content.isNullOrEmpty()) {
            agentWeb?.urlLoader?.loadUrl("file:///android_asset/template.html")
        }
    }

    override fun initView() {
        article?.let {
            val link = it.link
            if (link != null) {
                // A PDF link opens PDFActivity and closes this screen, with the link passed as the
                // PDF content.
                if (link.endsWith("pdf", true)) {
                    val intentBean = IntentBean(titlename = it.title, content = it.link)
                    ActivityStack.startTopActivity(PDFActivity::class.java, mapOf("param_pdf" to intentBean))
                    finish()
                }
                // Links ending in "accountId=" get the current projectId appended, but only inside
                // the checkLogin callback.
                if (link.endsWith("accountId=")){
                    checkLogin {
                        agentWeb?.webLifeCycle?.onResume()
                        article?.link = link + UserInfoStore.baseInfo?.projectId
                    }
                }
            }
        }
        updateTitle()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            performBackAction()
        }
    }

    override fun layoutRes(): Int = R.layout.activity_detail

    /**
     * Reloads whatever page the web view currently shows.
     */
    fun refreshPage() {
		 agentWeb?.urlLoader?.reload()
    }

    @JavascriptInterface
    fun startShare() {

    }

    /**
     * Expects a JSON object string such as {"url":"..."}. Nothing happens unless every gallery
     * permission is granted. Malformed JSON or a missing "url" key throws inside the try and shows
     * a toast instead.
     */
    @JavascriptInterface
    fun savePicture(url: String) {
        //申请存储图片权限
        PermissionHelper.with(this)
            .permissions(galleryPermissions())
            .onExplain { _, _ -> }
            .onResult { isAllGranted, _, _ ->
                if (isAllGranted) {
                    try {
                        val obj = JsonParser().parse(url).asJsonObject
                        ImageSaver.saveImage(this@DetailActivity,obj.get("url").asString)
                    } catch (e: Exception) {
                        ToastUtils.showToast(this@DetailActivity,"图片格式不正确")
                    }
                }
            }
    }

    /**
     * The chrome client sees every result first, so file-chooser results it started are handled
     * before the checks below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        chromeClient?.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        // A scan result from request code 0 is passed as the argument to the page's scanCallback
        // function.
        if (requestCode == 0 && null != data && data.getStringExtra("result") != null) {
            // 扫码结果
            val scanResult = data.getStringExtra("result")
            agentWeb?.jsAccessEntrace?.quickCallJs("scanCallback", scanResult)
        }

        // Request code 1 is handled only while a pending upload callback exists. The callback is
        // cleared afterwards so it is answered at most once.
        if (requestCode == 1) {
            if (null == mUploadMessage) {
                return
            }
            if (data != null || resultCode == RESULT_OK) {
                val result: Uri? = data!!.data
                mUploadMessage!!.onReceiveValue(result)
            }
            mUploadMessage = null
        }
    }

    override fun onBackPressed() = performBackAction()

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the system default back handling does not also
        // run.
        if (agentWeb != null && keyCode == KeyEvent.KEYCODE_BACK) {
            performBackAction()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Web view lifecycle calls are forwarded before the activity's own super calls.
     */
    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause();super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume(); super.onResume()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy(); super.onDestroy()
    }

    /**
     * Decision order: first web history, unless the current URL contains "#/home5", which always
     * leaves the page. Next, links containing "test1" or "distributionCenter" ask for
     * confirmation. Type "gotomain" brings MainActivity to the front first. Every other case
     * passes the DetailActivity class to ActivityStack.finishActivities rather than finishing only
     * this instance.
     */
    private fun performBackAction() {
        mBridgeWebView?.let { webView ->
            val url = webView.url ?: ""
            if (webView.canGoBack() && !url.contains("#/home5"))
                mBridgeWebView?.goBack()
            else {
                article?.link?.let {
                    if (it.contains("test1") || it.contains("distributionCenter")) {
                        beforePopConfirmDialogFroDistributionCenter()
                    } else
                        if (article?.type.equals("gotomain")) {
                            ActivityStack.startTopActivity(MainActivity::class.java)
                            ActivityStack.finishActivities(DetailActivity::class.java)
                        } else {
                            ActivityStack.finishActivities(DetailActivity::class.java)
                        }
                } ?: ActivityStack.finishActivities(DetailActivity::class.java)
            }
        } ?: ActivityStack.finishActivities(DetailActivity::class.java)
    }

    /**
     * Wraps a BridgeWebViewClient so the bridge still sees page finishes and URL loads while this
     * client adds its own steps.
     */
    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            var delegate: BridgeWebViewClient = BridgeWebViewClient(mBridgeWebView)
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Records the URL, lets the bridge do its page-finished work, then re-injects
                // policy content into the freshly loaded page.
                currentUrl = url
                delegate.onPageFinished(view, url)
                modifyHtmlContent(view)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return delegate.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // PDF links are not loaded here. Their URL is wrapped in an IntentBean for a new
                // DetailActivity, and true keeps this web view on its current page.
                if (url.endsWith("pdf", true)) {
                    val intentBean = IntentBean(null, null, null, null, 0, null, null, url, null, null, null, "文件详情")
                    ActivityStack.startTopActivity(DetailActivity::class.java, mapOf(PARAM_ARTICLE to intentBean))
                    return true
                }
                // URLs the bridge does not claim fall through to AgentWeb's default handling.
                return if (delegate.shouldOverrideUrlLoading(view, url)) true else super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * Does nothing when either the view or the content is null. Content such as Say "hi" becomes
     * javascript:modifyBodyContent("Say \"hi\""). If the call runs before the template has loaded,
     * the page-finished call repeats it.
     */
    private fun modifyHtmlContent(view: WebView? = null) {
        privacyPolicyData?.content?.let {content ->
            // Quote the content as a JS string literal so quotes in it cannot break the script
            view?.loadUrl("javascript:modifyBodyContent(${JSONObject.quote(content)})")
        }
    }

    private fun updateTitle() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // Precedence runs: title extra, then article title, then a fixed app name when the
        // agreement name is empty, otherwise the agreement name.
        tvTitle.text = when {
            !title.isNullOrEmpty() -> title
            !article?.title.isNullOrEmpty() -> article?.title
            privacyPolicyData?.agreementName.isNullOrEmpty() -> "示例应用"
            else -> privacyPolicyData?.agreementName
        }
    }

    override fun onCallBack(msg: String?) {
        finish()
    }

    /**
     * The article arrives as a Parcelable extra but is saved and restored as Serializable, so
     * IntentBean is used through both interfaces.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("agreementId", agreementId)
        outState.putSerializable("article", article)
        outState.putSerializable("privacyPolicyData", privacyPolicyData)
    }

    /**
     * With no article, the policy data comes from one of three sources. The show flag uses the
     * stored UserInfoStore data. An id gives a placeholder holding only the name, with content
     * fetched later. Inline content gets the title, or "隐私政策" when the title is empty. Otherwise
     * the policy data stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState!=null) {
            title = savedInstanceState.getString("title")
            agreementId = savedInstanceState.getString("agreementId")
            article = savedInstanceState.getSerializable("article") as? IntentBean
            privacyPolicyData = savedInstanceState.getSerializable("privacyPolicyData") as? PrivacyPolicyData
        } else {
            article = intent?.getParcelableExtra(PARAM_ARTICLE)
            title = intent?.getStringExtra(KEY_PRIVACY_POLICY_TITLE)
            if (article == null) {
                privacyPolicyData = if (intent?.getBooleanExtra(KEY_SHOW_PRIVACY_POLICY_DATA, false) == true) {
                    UserInfoStore.privacyPolicyData
                } else {
                    val id = intent?.getStringExtra(KEY_PRIVACY_POLICY_ID)
                    agreementId = id
                    if (!id.isNullOrEmpty()) {
                        PrivacyPolicyData(agreementName = title)
                    } else {
                        val privacyPolicyContent = intent?.getStringExtra(KEY_PRIVACY_POLICY_CONTENT)
                        if (!privacyPolicyContent.isNullOrEmpty()) {
                            val policyTitle = if (title.isNullOrEmpty()) "隐私政策" else title
                            PrivacyPolicyData(agreementName = policyTitle, content = privacyPolicyContent)
                        } else {
                            null
                        }
                    }
                }
            }
        }
        // Every field is assigned before this call, so code running from the base creation already
        // sees the restored or intent values.
        super.onCreate(savedInstanceState)
        ActivityExt.setStatusBar(this, true, false)
        // Runs after restore as well, so an agreement shown by id is fetched again rather than
        // relying on the saved copy.
        if (!agreementId.isNullOrEmpty()) mViewModel.getAgreement(agreementId)
    }
}

/*
 * Shows the face-use protocol from the bundled protocol.html asset in a WebView, with a back
 * button that finishes the activity.
 */
package com.jalnero.assistant.ui.activity

import android.webkit.WebView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.FaceProtocolModel
import com.jalnero.assistant.ui.widget.NormalTitleBar

class FaceProtocolActivity : BaseVmActivity<FaceProtocolModel>() {
    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.titleLayout).setTitleText("人脸使用协议")
        findViewById<NormalTitleBar>(R.id.titleLayout).setOnBackListener {
            finish()
        }
        findViewById<WebView>(R.id.webView).loadUrl("file:android_asset/protocol.html")
    }

    override fun layoutRes() = R.layout.activity_face_protocol

    /**
     * Only calls super, because this screen observes nothing from FaceProtocolModel.
     */
    override fun observe() {
        super.observe()
    }

    override fun viewModelClass() = FaceProtocolModel::class.java
}

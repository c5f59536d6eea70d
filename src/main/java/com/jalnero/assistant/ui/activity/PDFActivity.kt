/*
 * Shows a PDF in a PDFView. The title comes from the intent's IntentBean, and its content is
 * passed to PdfDownloader as the download source. When the download succeeds, the file is loaded
 * on the UI thread.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import com.github.barteksc.pdfviewer.PDFView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.PdfViewModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import e4.DownloadListener
import e4.DownloadTask
import e4.PdfDownloader
import app.assistant.ActivityStack
import java.io.File

class PDFActivity : BaseVmActivity<PdfViewModel>() {

    companion object {
        const val PARAM_PDF = "param_pdf"
    }

    override fun layoutRes() = R.layout.activity_pdf
    override fun viewModelClass(): Class<PdfViewModel> = PdfViewModel::class.java

    private lateinit var article: IntentBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back listener is attached before the extra is read, so back still works when the
        // intent carries no bean.
        findViewById<NormalTitleBar>(R.id.normal).setOnBackListener {
            ActivityStack.finishActivity(PDFActivity::class.java)
        }

        // A missing extra ends onCreate here, and no download starts.
        article = intent?.getParcelableExtra(PARAM_PDF) ?: return
        if (article.titlename != null) {
            findViewById<NormalTitleBar>(R.id.normal).setTitleText(article.titlename)
        }


        // Every download targets this same fixed file path under the app's private files
        // directory.
        val path = filesDir.absolutePath + "/offer/temp.pdf"


        PdfDownloader.download(DownloadTask(article.content, path), object : DownloadListener {
            override fun onSuccess(file: File?) {
                // PDFView is loaded through runOnUiThread because views must be touched on the
                // main thread.
                runOnUiThread {
                    findViewById<PDFView>(R.id.pdfView).fromFile(file).enableSwipe(true).load()
                }
            }

            override fun onError(message: String?) {
            }

            override fun onStart() {
            }

            override fun onProgress(progress: Int) {

            }

        })
    }
}

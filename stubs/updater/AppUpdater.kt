// Stand-in for the app updater (package updater): update() shows a plain dialog with the new
// version's title and text; its update button opens the APK link in a viewer, nothing is
// downloaded or installed. A forced update can't be dismissed. There is no activity at hand, so
// the dialog is shown on the application context (as an overlay window).
package updater

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.WindowManager
import updateconfig.UpdateDialogStyle
import updateconfig.UpdateOptions

class AppUpdater private constructor() {
    private var apkUrl: String? = null
    private var options = UpdateOptions()
    private var dialogStyle = UpdateDialogStyle()
    private var title: String = ""
    private var content: String = ""

    fun apkUrl(url: String?) = apply { apkUrl = url }
    fun options(value: UpdateOptions) = apply { options = value }
    fun dialogStyle(value: UpdateDialogStyle) = apply { dialogStyle = value }
    fun updateTitle(value: String) = apply { title = value }
    fun updateContent(value: String) = apply { content = value }

    /** The dialog shown by the last update(), for whoever needs to look at it. */
    var dialog: AlertDialog? = null
        private set

    fun update() {
        val app = application() ?: return
        val context = ContextThemeWrapper(app, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(!options.isForce)
            .setPositiveButton("立即更新") { _, _ -> openApkUrl(app) }
        if (!options.isForce) builder.setNegativeButton("暂不更新", null)
        dialog = builder.create().apply {
            window?.setType(
                if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            )
            show()
        }
    }

    private fun openApkUrl(context: Context) {
        val url = apkUrl ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun application(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
    } catch (e: Exception) {
        null
    }

    companion object {
        private val updater by lazy { AppUpdater() }

        @JvmStatic
        fun getInstance(): AppUpdater = updater
    }
}

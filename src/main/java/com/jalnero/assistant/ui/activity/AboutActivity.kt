/*
 * Sets up the about screen in onCreate with a solid status bar, a title bar whose back button
 * closes this activity through ActivityStack, the installed version read from PackageManager, and
 * a tap on the policy row that opens MyPrivacyPolicyActivity.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseActivity
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.ui.widget.NormalTitleBar
import app.assistant.ActivityStack

/**
 * 关于: the app's version, and the way to the agreements the user has accepted.
 */
class AboutActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.activity_about

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(transparent = false, dark = false)
        val normalAbout = findViewById<NormalTitleBar>(R.id.normalAbout)
        normalAbout.setTitleText("关于我们")
        normalAbout.setOnBackListener {
            ActivityStack.finishActivities(AboutActivity::class.java)
        }
        // PackageInfo.versionName can be null, so it falls back to an empty string and the label
        // then reads just "版本 ".
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        findViewById<TextView>(R.id.tv_version).text = "版本 $versionName"
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            ActivityStack.startTopActivity(MyPrivacyPolicyActivity::class.java)
        }
    }
}

package com.jalnero.assistant.ui.activity

import android.os.Bundle
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseActivity
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.ui.widget.NormalTitleBar
import app.assistant.ActivityStack

class TodoActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key for the title text; a missing extra yields a null title.
         */
        const val KEY_TITLE = "title"
    }

    private fun initView() {
        val normalAs = findViewById<NormalTitleBar>(R.id.titleBar)
        normalAs.setTitleText(intent?.getStringExtra(KEY_TITLE))
        normalAs.setOnBackListener {
            ActivityStack.finishActivities(TodoActivity::class.java)
        }
    }

    override fun layoutRes(): Int =
        R.layout.activity_todo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(transparent = false, dark = false)
        // Runs after super.onCreate and the status bar setup, since it looks up views by id in the
        // layout.
        initView()
    }
}

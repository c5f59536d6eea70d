/*
 * Callback that clears PrivacyManager, brings MainActivity to the top, then finishes the bind,
 * verification-code and one-key login screens.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jalnero.assistant.ui.login.VcodeActivity
import privacy.PrivacyManager

object ResetToLoginAction : () -> Unit {
    override fun invoke() {
        PrivacyManager.clear()
        ActivityStack.startTopActivity(MainActivity::class.java)
        ActivityStack.finishActivities(BindActivity::class.java)
        ActivityStack.finishActivities(VcodeActivity::class.java)
        ActivityStack.finishActivities(OneKeyLoginActivity::class.java)
    }
}

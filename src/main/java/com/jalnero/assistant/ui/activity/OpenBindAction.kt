/*
 * Callback that finishes BindActivity through ActivityStack.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack

object OpenBindAction : () -> Unit {

    override fun invoke() {
        ActivityStack.finishActivities(BindActivity::class.java)
    }

}

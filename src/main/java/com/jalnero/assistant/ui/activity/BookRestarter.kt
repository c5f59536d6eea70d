/*
 * Callback object that asks ActivityStack to finish BookActivity when invoked.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack

object BookRestarter : () -> Unit {

    override fun invoke() {
        ActivityStack.finishActivities(BookActivity::class.java)
    }
}

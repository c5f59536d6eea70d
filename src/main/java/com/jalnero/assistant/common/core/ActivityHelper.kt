package com.jalnero.assistant.common.core

import android.app.Activity
import app.assistant.ActivityStack

/**
 * Lets callers finish activities by class without holding a reference to them.
 */
object ActivityHelper {

    /**
     * Finishes every open activity of exactly this class.
     */
    fun finish(clazz: Class<out Activity>) {
        ActivityStack.finishActivities(clazz)
    }
}

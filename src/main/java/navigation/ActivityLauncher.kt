package navigation

import android.app.Activity
import app.assistant.ActivityStack

object ActivityLauncher {

    /**
     * Starts clazz from the top activity, each param becoming an intent extra.
     */
    fun start(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
        // With empty params the activity starts with no extras.
        ActivityStack.startTopActivity(clazz, params)
    }
}

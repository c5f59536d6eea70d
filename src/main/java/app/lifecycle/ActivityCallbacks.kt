/*
 * Adapts Android's activity lifecycle interface to optional lambdas, so a caller supplies handlers
 * only for the events it needs. Each override forwards its arguments unchanged to the property of
 * the same name. The properties are var and are read on every call, so a handler set or replaced
 * after registration takes effect on the next event.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Every handler defaults to null, and a null handler turns its event into a no-op.
 */
class ActivityCallbacks(
    var onActivityCreated: ((Activity, Bundle?) -> Unit)? = null,
    var onActivityStarted: ((Activity) -> Unit)? = null,
    var onActivityResumed: ((Activity) -> Unit)? = null,
    var onActivitySaveInstanceState: ((Activity, Bundle) -> Unit)? = null,
    var onActivityPaused: ((Activity) -> Unit)? = null,
    var onActivityStopped: ((Activity) -> Unit)? = null,
    var onActivityDestroyed: ((Activity) -> Unit)? = null,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        // The saved bundle is passed through as is, and it is null when the activity starts fresh
        // rather than being recreated.
        onActivityCreated?.invoke(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        onActivityDestroyed?.invoke(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        onActivityPaused?.invoke(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        onActivityResumed?.invoke(activity)
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
        // The handler may write into outState, which the platform keeps for later recreation.
        onActivitySaveInstanceState?.invoke(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        onActivityStarted?.invoke(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        onActivityStopped?.invoke(activity)
    }
}

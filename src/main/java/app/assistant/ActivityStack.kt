/*
 * Keeps an in-memory list of activities, filled and emptied through lifecycle callbacks registered
 * by trackActivities. It uses that list to finish activities by class or all at once, and to
 * launch new screens from the newest undestroyed activity. trackActivities must run on the
 * Application first; until then the list is empty and every finish or start call does nothing.
 */
package app.assistant

import android.app.Activity
import android.app.Application
import android.content.Intent
import app.lifecycle.ActivityCallbacks
import com.jalnero.assistant.ext.putPairExtra
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import kotlin.system.exitProcess

object ActivityStack {

  /**
   * Ordered by creation, so the last entry is the newest; entries leave only on destroy, not when
   * finish is called.
   */
  private val activities = ArrayList<Activity>()

  fun finishActivities(vararg clazz: Class<out Activity>) {
    for (activity in activities) {
      // Matches the exact runtime class, so subclasses of a listed class are left running.
      if (activity::class.java in clazz && !activity.isDestroyed) {
        activity.finish()
      }
    }
  }

  fun trackActivities(application: Application) {
    application.registerActivityLifecycleCallbacks(
      ActivityCallbacks(
        onActivityCreated = { activity, _ -> activities.add(activity) },
        onActivityDestroyed = { activity -> activities.remove(activity) }
      )
    )
  }

  fun finishAll(exit: Boolean = false) {
    try {
      for (activity in activities) {
        if (!activity.isDestroyed) {
          activity.finish()
        }
      }
      activities.clear()
    } catch (e: Exception) {
      // errors while finishing are ignored
    } finally {
      // Runs even if finishing threw, so exit=true always ends the process with status 0.
      if (exit) {
        exitProcess(0)
      }
    }
  }

  fun finishAllExceptLogin() {
    // The login screen is launched before the others are finished, while an undestroyed activity
    // still exists to start it from.
    startTopActivity(OneKeyLoginActivity::class.java)
    runCatching {
      for (activity in activities) {
        if (OneKeyLoginActivity::class.java != activity.javaClass && !activity.isDestroyed) {
          activity.finish()
        }
      }
    }
  }

  fun startTopActivity(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
    // If no undestroyed activity is tracked, nothing is started and the call returns silently.
    val activity = activities.findLast { !it.isDestroyed }
    if (activity != null) {
      val intent = Intent(activity, clazz)
      for ((key, value) in params) {
        intent.putPairExtra(key to value)
      }
      activity.startActivity(intent)
    }
  }

  fun startActivity(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
    startTopActivity(clazz, params)
  }

  fun startActivityWithBundle(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
    startTopActivity(clazz, params)
  }

  fun finishActivity(clazz: Class<out Activity>) {
    finishActivities(clazz)
  }

}

package sdk

import android.app.Application
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Libraries set up in every process, before anything else runs.
 */
object AppSdk {

    /**
     * Call this from every process before anything else runs. The config applies to the whole bus.
     */
    fun init(application: Application) {
        // Events reach observers only while they are active; the bus keeps no stale keys.
        LiveEventBus.config()
            .setContext(application)
            .lifecycleObserverAlwaysActive(false)
            .autoClear(true)
    }
}

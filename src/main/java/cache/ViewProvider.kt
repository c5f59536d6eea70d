package cache

import android.view.View

/**
 * 存储 view 的地方
 */
interface ViewProvider {
    /**
     * Nullable, so callers must handle a provider that has no view.
     */
    val view: View?
}

package app.ui.model

/**
 * A page that can scroll its content back to the top, e.g. when its tab is tapped again.
 */
interface TopScrollable {
    fun scrollToTop()
}

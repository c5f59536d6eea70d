package app.ui.model

/**
 * One-off events a view model sends to its screen. Not sealed: screens handle only the events
 * they care about.
 */
abstract class UiEvent {
    /**
     * Loading and Hidden are single objects; the others carry data and are new each time.
     */
    object Loading : UiEvent()
    object Hidden : UiEvent()
    class ShowToast(val text: String) : UiEvent()
    class ShowErrorView(val isShowing: Boolean) : UiEvent()
    class ShowRefreshView(val isShowing: Boolean) : UiEvent()
}

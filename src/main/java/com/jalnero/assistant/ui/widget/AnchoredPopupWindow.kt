package com.jalnero.assistant.ui.widget

/**
 * The drop-down popup limited to the space below its anchor, under the name the popups use.
 */
typealias AnchoredPopupWindow = MyPopuwindow

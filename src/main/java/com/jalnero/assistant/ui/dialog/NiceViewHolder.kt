package com.jalnero.assistant.ui.dialog

import android.view.View
import kotlinx.android.extensions.LayoutContainer

/**
 * Holds the root view of a NiceDialog's layout; its views are looked up with findViewById.
 */
class NiceViewHolder private constructor(override val containerView: View) : LayoutContainer {

    /**
     * The same view as containerView, under the name the convert listeners use.
     */
    val convertView: View
        get() = containerView

    companion object {
        @JvmStatic
        fun create(view: View): NiceViewHolder = NiceViewHolder(view)
    }
}

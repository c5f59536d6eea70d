package com.jalnero.assistant.ui.base

import com.jalnero.assistant.model.bean.City

/**
 * Result of the city picker: a picked city, or the picker closed with Back.
 */
interface OnPickListener {
    /**
     * data may be null, so implementers check it before use.
     */
    fun onPick(position: Int, data: City.DataBean?)

    fun onCancel()
}

package com.jalnero.assistant.adapter

import com.jalnero.assistant.model.bean.City

/**
 * What the city list tells its dialog: a city was tapped, or the located city was asked for.
 */
interface InnerListener {
    /**
     * position is the row tapped, 0 for a hot city; data may be null.
     */
    fun dismiss(position: Int, data: City.DataBean?)

    fun locate()
}

package com.jalnero.assistant.common.bus

import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * App events posted through LiveEventBus under string keys.
 */
object Bus {

    /** Key of the event that asks the leave records list to reload. */
    const val eventRefreshRecords = "refreshRecords"

    /** Key of the event that asks the leave screen to show its records page. */
    const val eventSwitchToRecords = "switchToRecords"

    fun post(key: String, value: Any?) {
        // The value is posted with type Any, and a null value goes to the bus as it is.
        LiveEventBus.get<Any>(key).post(value)
    }

    fun refreshRecords(value: Boolean) {
        // javaObjectType is the boxed Boolean, so observers of this key must register with that
        // type.
        LiveEventBus.get(eventRefreshRecords, Boolean::class.javaObjectType).post(value)
    }

    fun switchToRecords(value: Boolean) {
        LiveEventBus.get(eventSwitchToRecords, Boolean::class.javaObjectType).post(value)
    }

    /**
     * Runs block with this object as receiver, e.g. to group several event registrations.
     */
    operator fun invoke(block: Bus.() -> Unit) = block()
}

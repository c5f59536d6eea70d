package com.jalnero.assistant.model

/**
 * 打卡卡片状态, computed from SignHome by checkInCardState() / checkOutCardState().
 */
sealed class SignCardState {

    /** No sign data yet. */
    object Init : SignCardState()

    /** Waiting for a punch; the flags tell whether the day has a rule and a shift. */
    class Wait(val signRule: Boolean, val signShift: Boolean) : SignCardState() {
        /**
         * hasShift always returns signShift, so the two can be read interchangeably.
         */
        val hasShift: Boolean get() = signShift
    }

    /** Punched (or closed); isSupport tells whether the punch can still be updated. */
    class Done(isSupport: Boolean) : SignCardState() {
        /**
         * Fixed when the state is built; a changed ability needs a new Done.
         */
        val supportUpdateSign: Boolean = isSupport
    }

    /** The punch window has passed without a punch. */
    class Undone(val signRule: Boolean, val signShift: Boolean) : SignCardState()
}

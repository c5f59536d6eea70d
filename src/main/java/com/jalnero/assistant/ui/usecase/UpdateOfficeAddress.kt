/*
 * Pairs an optional office address with a sign way, defaulting to null and SignWay.UnKnown.
 */
package com.jalnero.assistant.ui.usecase

import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.bean.OfficeAddress

data class UpdateOfficeAddress(
    val officeAddress: OfficeAddress?=null,
    val signWay: SignWay = SignWay.UnKnown
)

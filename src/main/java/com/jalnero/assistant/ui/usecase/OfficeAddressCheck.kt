/*
 * True only for a non-null result with an address and a known sign way.
 */
package com.jalnero.assistant.ui.usecase

import com.jalnero.assistant.model.SignWay

val UpdateOfficeAddress?.hasOfficeAddress: Boolean
    get() = this?.officeAddress != null && this.signWay != SignWay.UnKnown

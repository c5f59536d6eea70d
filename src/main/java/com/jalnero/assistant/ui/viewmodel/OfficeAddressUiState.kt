package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.bean.OfficeAddress
import com.jalnero.assistant.model.bean.SignHome

/**
 * Describe: Defines the UI state for the office address.
 *
 * @property signHome Information about the user's sign-in home.
 * @property officeAddress The user's office address.
 * @property officeAddressUpdating Flag indicating whether the office address is being updated.
 * @property signWay The selected sign-in method.
 */
data class OfficeAddressUiState(
    val signHome: SignHome? = null,
    val officeAddress: OfficeAddress? = null,
    val officeAddressUpdating: Boolean = true,
    val signWay: SignWay = SignWay.UnKnown,
)

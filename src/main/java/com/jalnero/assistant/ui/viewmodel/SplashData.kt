package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.model.bean.PrivacyPolicyData

/**
 * A null privacyPolicy means no policy has been loaded yet.
 */
data class SplashData(
    val privacyPolicy: PrivacyPolicyData? = null
)

/*
 * Classifies PrivacyPolicyData as either inline HTML or URL-based, with one check for each URL
 * field. Every check needs both the matching contentType, compared case-insensitively, and a
 * non-empty value.
 */
package com.jalnero.assistant.model.bean

/**
 * String?.equals is null-safe, so a null receiver gives false instead of throwing; for example, a
 * contentType of "HTML" with non-empty content gives true.
 */
val PrivacyPolicyData?.isHtmlType: Boolean
    get() = this?.contentType.equals("html", ignoreCase = true) && !this?.content.isNullOrEmpty()

val PrivacyPolicyData?.hasPrivacyUrl: Boolean
    get() = this?.contentType.equals("url", ignoreCase = true) && !this?.privacyUrl.isNullOrEmpty()

val PrivacyPolicyData?.hasUserUrl: Boolean
    get() = this?.contentType.equals("url", ignoreCase = true) && !this?.userUrl.isNullOrEmpty()

val PrivacyPolicyData?.hasAgreementUrl: Boolean
    get() = this?.contentType.equals("url", ignoreCase = true) && !this?.agreementUrl.isNullOrEmpty()

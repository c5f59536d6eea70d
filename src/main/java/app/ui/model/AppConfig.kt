package app.ui.model

object AppConfig {
    /** Dictionary type code of the resignation reasons. */
    const val resignReasonKey = "resign_reason"

    /** Dictionary type code of the policy notice types. */
    const val policyNoticeTypeKey = "policy_notice_type"

    /** isUrgent value of an urgent post. */
    const val CURRENT_STEP = 1
    /**
     * Same value as CURRENT_STEP, that is 1.
     */
    const val currentStep = CURRENT_STEP

    /** isUrgent value of a post that is not urgent. */
    const val lastStep = 0
}

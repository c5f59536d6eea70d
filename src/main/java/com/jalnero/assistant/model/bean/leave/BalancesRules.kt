package com.jalnero.assistant.model.bean.leave

/**
 * When unlimited is not true this shows "剩余" plus the amount, or null if there is no amount.
 * Otherwise it shows unlimitedText, falling back to "不限额".
 */
fun BalancesRulesResp?.balanceShowText(unlimitedText: String? = null): String? {

    return this?.run {
        balance?.value?.run {
            "${balance.amountValue}${balance.amountUnit ?: ""}"
        }.let {
            when {
                unlimited != true -> it?.takeIf { text -> !text.isNullOrEmpty() }?.let { amount -> "剩余${amount}" }
                unlimitedText != null -> unlimitedText
                else -> "不限额"
            }
        }
    }

}

/*
 * Pairs leave balance rules with a selection flag that the dialog adapter toggles.
 */
package com.jalnero.assistant.ui.adapter

import com.jalnero.assistant.model.bean.leave.BalancesRulesResp

data class LeaveTypesItem(
    val balancesRules: BalancesRulesResp,
    var isSelected: Boolean = false
)

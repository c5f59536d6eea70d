/*
 * Maps numeric recruitment status codes to display labels. Unmatched codes give an empty string,
 * except in processSignLabel, which returns "未知".
 */
package com.jalnero.assistant.util

/**
 * @description 对外提供招聘阶段文案能力
 */
object RecruitStageText {
    fun stageLabel(status: Int): String {
        return when (status) {
            2 -> "「筛选」阶段"
            3 -> "「面试」阶段"
            4 -> "「待录用」阶段"
            5 -> "「已录用」阶段"
            // 45 is matched as its own code, not as a step in the 2 to 5 sequence.
            45 -> "「offer发放」阶段"
            else -> ""
        }
    }

    fun offerStatusLabel(status: Int): String {
        return when (status) {
            1 -> "转正满"
            2 -> "入职满"
            else -> ""
        }
    }

    fun processSignLabel(processSignStatus: Int): String {
        return when (processSignStatus) {
            1 -> "「新简历」阶段"
            2 -> "「筛选」阶段"
            3 -> "「面试」阶段"
            4 -> "「待录用」阶段"
            5 -> "「已录用」阶段"
            7 -> "「已淘汰」阶段"
            else -> "未知"
        }
    }
}

package com.jalnero.assistant.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The stage labels that the referral records (J44) show for a candidate's status. */
class RecruitStageTextTest {

    @Test
    fun stageLabelsDifferBetweenRewardRulesAndCurrentStage() {
        // A reward rule names only the stages a reward can be tied to.
        assertEquals("「面试」阶段", RecruitStageText.stageLabel(3))
        assertEquals("「offer发放」阶段", RecruitStageText.stageLabel(45))
        // A stage with no reward label gives an empty string rather than 未知.
        assertEquals("", RecruitStageText.stageLabel(7))
        // The current stage covers new and rejected candidates and names what it does not know.
        assertEquals("「新简历」阶段", RecruitStageText.processSignLabel(1))
        assertEquals("「已淘汰」阶段", RecruitStageText.processSignLabel(7))
        // The codes are not shared across the lists: 45 labels a reward stage but is unknown as a
        // current stage.
        assertEquals("未知", RecruitStageText.processSignLabel(45))
        assertEquals("入职满", RecruitStageText.offerStatusLabel(2))
        assertEquals("", RecruitStageText.offerStatusLabel(3))
    }
}

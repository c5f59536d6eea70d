/*
 * Extension properties and functions over SignHome, SignStatus and SignRuleText that turn server
 * string codes into enums and decide what the check-in and check-out cards show. Each code is
 * uppercased before matching, so letter case does not matter, and a null or unrecognised code
 * falls back to the UNKNOWN, NONE or UnKnown entry. The time-window predicates compare
 * DateUtils.currentEpochSeconds() with the rule's range bounds, so their results depend on the
 * clock at the moment of the call. checkInCardState and checkOutCardState combine the day type,
 * the status flags and these predicates into a SignCardState, and a null SignHome yields Init.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.CheckStatus
import com.jalnero.assistant.model.DayType
import com.jalnero.assistant.model.RepairType
import com.jalnero.assistant.model.SignCardState
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.util.DateUtils

/**
 * A null receiver yields false, because null never equals DayType.WORK.
 */
val SignHome?.isWorkDay: Boolean
    get() = this?.toDayType == DayType.WORK

val SignHome?.hasSignShift: Boolean
    get() = this?.signShift != null

/**
 * For example, "normal" and "NORMAL" both map to NORMAL, while a null status or "done" maps to
 * NONE.
 */
val SignStatus.toStatus: CheckStatus
    get() = when (status?.uppercase()) {
        "NORMAL" -> CheckStatus.NORMAL
        "EXCEPTION" -> CheckStatus.EXCEPTION
        "REPAIRED" -> CheckStatus.REPAIRED
        else -> CheckStatus.NONE
    }

/**
 * For example, "work_day" maps to WORK. A missing or unrecognised dayType maps to UNKNOWN, which
 * the card functions treat like a rest day.
 */
val SignHome.toDayType: DayType
    get() = when (dayType?.uppercase()) {
        "WORK_DAY" -> DayType.WORK
        "REST_DAY" -> DayType.REST
        else -> DayType.UNKNOWN
    }

/**
 * Being on leave for check-in counts as done, so the card stops asking for a check-in.
 */
val SignStatus?.doneCheckIn: Boolean
    get() = this?.isCheckInDone == true || this?.isLeaveForCheckIn == true

val SignStatus?.hasCheckInException: Boolean
    get() = this?.isCheckInException == true

/**
 * True for an exception that has no repair yet; the repair flag may be false or null.
 */
val SignStatus?.hasCheckInExceptionApply: Boolean
    get() = this?.isCheckInException == true && this.isCheckInExceptionHasRepair != true

val SignStatus?.doneCheckOut: Boolean
    get() = this?.isCheckOutDone == true || this?.isLeaveForCheckOut == true

val SignStatus?.hasCheckOutException: Boolean
    get() = this?.isCheckOutException == true

val SignStatus?.hasCheckOutExceptionApply: Boolean
    get() = this?.isCheckOutException == true && this?.isCheckOutExceptionHasRepair != true

/**
 * The seconds value is converted with toInt() and then multiplied by 1000L, so the product is a
 * Long: 1,700,000,000 s becomes 1,700,000,000,000 ms.
 */
val SignStatus?.checkInTimeInMillis: Long?
    get() = this?.checkInTime?.toInt()?.times(1000L)

val SignStatus?.checkOutTimeInMillis: Long?
    get() = this?.checkOutTime?.toInt()?.times(1000L)

/**
 * Uses the same code set as toCheckOutExceptionRepairType, so both sides map identically.
 */
val SignStatus.toCheckInExceptionRepairType: RepairType
    get() = when (checkInExceptionRepairType?.uppercase()) {
        "BUSINESS" -> RepairType.BUSINESS
        "LEAVE" -> RepairType.LEAVE
        "REPAIR" -> RepairType.REPAIR
        else -> RepairType.UNKNOWN
    }

val SignStatus.toCheckInExceptionType: CheckExceptionType
    get() = when (checkInExceptionType?.uppercase()) {
        "ABSENT" -> CheckExceptionType.Absent
        "EARLY" -> CheckExceptionType.Early
        "LACK" -> CheckExceptionType.Lack
        "LATE" -> CheckExceptionType.Late
        "TIME_BIAS" -> CheckExceptionType.TimeBias
        else -> CheckExceptionType.UnKnown
    }

/**
 * Accepts a null receiver, which maps to SignWay.UnKnown.
 */
val SignStatus?.toCheckInSignWay: SignWay
    get() = when (this?.checkInSignWay?.uppercase()) {
        "GPS" -> SignWay.Gps
        "WIFI" -> SignWay.Wifi
        else -> SignWay.UnKnown
    }

val SignStatus.toCheckOutExceptionRepairType: RepairType
    get() = when (checkOutExceptionRepairType?.uppercase()) {
        "BUSINESS" -> RepairType.BUSINESS
        "LEAVE" -> RepairType.LEAVE
        "REPAIR" -> RepairType.REPAIR
        else -> RepairType.UNKNOWN
    }

val SignStatus.toCheckOutExceptionType: CheckExceptionType
    get() = when (checkOutExceptionType?.uppercase()) {
        "ABSENT" -> CheckExceptionType.Absent
        "EARLY" -> CheckExceptionType.Early
        "LACK" -> CheckExceptionType.Lack
        "LATE" -> CheckExceptionType.Late
        "TIME_BIAS" -> CheckExceptionType.TimeBias
        else -> CheckExceptionType.UnKnown
    }

val SignStatus?.toCheckOutSignWay: SignWay
    get() = when (this?.checkOutSignWay?.uppercase()) {
        "GPS" -> SignWay.Gps
        "WIFI" -> SignWay.Wifi
        else -> SignWay.UnKnown
    }

// A rule counts as present when it has a name or any check-in/check-out range bound.
val SignRuleText?.hasSignRule: Boolean
    get() = this != null && (!ruleName.isNullOrEmpty()
            || checkInRangeBeginTime != null
            || checkInRangeEndTime != null
            || checkOutRangeBeginTime != null
            || checkOutRangeEndTime != null)

/**
 * Delegates to the nullable SignRuleText extension, so a null signRule gives false.
 */
val SignHome?.hasSignRule: Boolean
    get() = this?.signRule.hasSignRule

/**
 * True only when nothing is done yet, a rule exists and both check-in bounds are set with now
 * inside them, ends included. With a range of 1000..2000, now = 2000 gives true and now = 2001
 * gives false.
 */
fun SignHome?.isWaitCheckIn(doneCheckIn: Boolean = false, doneCheckOut: Boolean = false): Boolean {
    if (this == null || doneCheckIn || doneCheckOut || !hasSignRule) {
        return false
    }
    val now = DateUtils.currentEpochSeconds()
    val checkInRangeBeginTime = signRule?.checkInRangeBeginTime
    val checkInRangeEndTime = signRule?.checkInRangeEndTime
    return checkInRangeBeginTime != null && checkInRangeEndTime != null && now in checkInRangeBeginTime..checkInRangeEndTime
}

/**
 * After check-in, only the check-out window matters. Before check-in, now must also be past the
 * check-in end, so a missed check-in still lets the user check out.
 */
fun SignHome?.isWaitCheckOut(doneCheckIn: Boolean = false, doneCheckOut: Boolean = false): Boolean {
    if (this == null) {
        return false
    }
    val now = DateUtils.currentEpochSeconds()
    if (doneCheckIn) {
        if (!hasSignRule) {
            return false
        }
        val checkOutRangeBeginTime = signRule?.checkOutRangeBeginTime
        val checkOutRangeEndTime = signRule?.checkOutRangeEndTime
        return checkOutRangeBeginTime != null && checkOutRangeEndTime != null && now in checkOutRangeBeginTime..checkOutRangeEndTime
    } else {
        if (!hasSignRule) {
            return false
        }
        val checkInRangeEndTime = signRule?.checkInRangeEndTime
        val checkOutRangeBeginTime = signRule?.checkOutRangeBeginTime
        val checkOutRangeEndTime = signRule?.checkOutRangeEndTime
        // The comparison is strict: with a check-in end of 2000 and a check-out range of
        // 2000..3000, now = 2000 gives false.
        return checkOutRangeBeginTime != null
                && checkOutRangeEndTime != null
                && checkInRangeEndTime != null
                && now > checkInRangeEndTime
                && now in checkOutRangeBeginTime..checkOutRangeEndTime
    }
}

/**
 * Allows re-doing a check-in only when the user has checked in but not out, is not on leave, and
 * now lies in the check-in range, before the check-out begin and before the shift begin. With a
 * range of 1000..2000, a check-out begin of 3000 and a shift begin of 1500, now = 1400 gives true
 * and now = 1600 gives false.
 */
fun SignHome?.isSupportUpdateCheckIn(doneCheckIn: Boolean = false, doneCheckOut: Boolean = false): Boolean {
    if (this == null) {
        return false
    }
    val now = DateUtils.currentEpochSeconds()
    return if (!doneCheckIn || doneCheckOut || !hasSignRule) {
        false
    } else {
        val checkInRangeBeginTime = signRule?.checkInRangeBeginTime
        val checkInRangeEndTime = signRule?.checkInRangeEndTime
        val checkOutRangeBeginTime = signRule?.checkOutRangeBeginTime
        val isLeaveForCheckIn = signStatus?.isLeaveForCheckIn == true
        // If there is no shift or no shift begin time, the function returns false.
        val beginTime = signShift?.shiftBeginTime
        if (isLeaveForCheckIn) {
            false
        } else if (checkInRangeBeginTime != null && checkInRangeEndTime != null && checkOutRangeBeginTime != null) {
            (now <= checkInRangeEndTime
                    && checkInRangeBeginTime <= now
                    && now < checkOutRangeBeginTime)
                    && (beginTime != null && now < beginTime)
        } else {
            false
        }
    }
}

/**
 * True when the user has checked out, is not on leave for check-out, and now lies inside the
 * inclusive check-out range.
 */
fun SignHome?.isSupportUpdateCheckOut(doneCheckOut: Boolean = false): Boolean {
    return if (this == null || !doneCheckOut || !hasSignRule) {
        false
    } else if (signStatus?.isLeaveForCheckOut == true) {
        false
    } else {
        val now = DateUtils.currentEpochSeconds()
        val checkOutRangeBeginTime = signRule?.checkOutRangeBeginTime
        val checkOutRangeEndTime = signRule?.checkOutRangeEndTime
        checkOutRangeBeginTime != null && checkOutRangeEndTime != null && now in checkOutRangeBeginTime..checkOutRangeEndTime
    }
}

/**
 * Builds the check-in card state. On a work day it separates done, missed, waiting and exception
 * cases. On any other day type the card is never Undone.
 */
fun SignHome?.checkInCardState(): SignCardState {
    when (this) {
        null -> return SignCardState.Init
        else -> when (this.toDayType) {
            // A completed check-in is Done, and updating depends on the time windows and on
            // whether check-out has already happened.
            DayType.WORK -> return when (signStatus.doneCheckIn) {
                true -> SignCardState.Done(
                    isSupport = isSupportUpdateCheckIn(
                        doneCheckIn = true,
                        doneCheckOut = signStatus.doneCheckOut,
                    )
                )
                else -> {
                    // With no check-in but a check-out or check-out exception recorded, the
                    // check-in card is closed and cannot be updated.
                    if (signStatus.doneCheckOut || signStatus.hasCheckOutException) {
                        SignCardState.Done(isSupport = false)
                    } else {
                        when {
                            // The waiting window is checked before the exception, so inside the
                            // check-in window the card shows Wait even if an exception is flagged.
                            isWaitCheckIn(
                                doneCheckIn = false,
                                doneCheckOut = false,
                            ) -> SignCardState.Wait(hasSignRule, hasSignShift)
                            // Outside the window, a check-in exception shows as Done. Update
                            // support is evaluated as if check-in were done, which still requires
                            // the window and shift conditions.
                            signStatus.hasCheckInException -> SignCardState.Done(
                                isSupportUpdateCheckIn(doneCheckIn = true, doneCheckOut = false)
                            )
                            else -> SignCardState.Undone(hasSignRule, hasSignShift)
                        }
                    }
                }
            }
            else -> return when {
                // On rest or unknown days, any recorded check-in, check-out or check-in exception
                // closes the card without update. Otherwise it stays in Wait.
                signStatus.doneCheckIn -> SignCardState.Done(isSupport = false)
                signStatus.doneCheckOut -> SignCardState.Done(isSupport = false)
                signStatus.hasCheckInException -> SignCardState.Done(isSupport = false)
                else -> SignCardState.Wait(
                    signRule = hasSignRule,
                    signShift = hasSignShift,
                )
            }
        }
    }
}

/**
 * Builds the check-out card state by the same pattern, but a check-out exception alone is enough
 * to count as Done.
 */
fun SignHome?.checkOutCardState(): SignCardState {
    when (this) {
        null -> return SignCardState.Init
        else -> when (this.toDayType) {
            DayType.WORK -> return when {
                // isSupportUpdateCheckOut is called with true in both Done branches, so an
                // exception without a check-out is still judged by the window and leave rules.
                signStatus.doneCheckOut -> SignCardState.Done(
                    isSupport = isSupportUpdateCheckOut(true)
                )
                signStatus.hasCheckOutException -> SignCardState.Done(
                    isSupport = isSupportUpdateCheckOut(true)
                )
                // The real check-in flag is passed in, which selects between the two window rules
                // in isWaitCheckOut.
                isWaitCheckOut(
                    doneCheckIn = signStatus.doneCheckIn,
                    doneCheckOut = false,
                ) -> SignCardState.Wait(hasSignRule, hasSignShift)
                else -> SignCardState.Undone(signRule = hasSignRule, signShift = hasSignShift)
            }
            else -> return when {
                // On a non-work day, a done check-out stays updatable unless it came from leave.
                signStatus.doneCheckOut -> SignCardState.Done(isSupport = signStatus?.isLeaveForCheckOut != true)
                // With no check-in activity, a check-out exception still closes the card.
                // Otherwise the card is Undone, and Wait is shown only once check-in has done or
                // exception status.
                !signStatus.doneCheckIn && !signStatus.hasCheckInException -> if (signStatus.hasCheckOutException) {
                    SignCardState.Done(isSupport = signStatus?.isLeaveForCheckOut != true)
                } else {
                    SignCardState.Undone(
                        signRule = hasSignRule,
                        signShift = hasSignShift,
                    )
                }
                else -> SignCardState.Wait(
                    signRule = hasSignRule,
                    signShift = hasSignShift,
                )
            }
        }
    }
}

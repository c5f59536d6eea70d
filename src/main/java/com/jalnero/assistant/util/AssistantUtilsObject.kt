/*
 * Exposes the top-level helpers of this package under the object name AssistantUtils, so callers
 * can write AssistantUtils.md5(...) and similar. Each member forwards its arguments unchanged to
 * the top-level function or property of the same name and returns its result. The object keeps no
 * state of its own.
 */
package com.jalnero.assistant.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.EncodeHintType

/**
 * The helpers of AssistantUtils.kt under the object name callers use.
 */
object AssistantUtils {

    /**
     * The call is fully qualified because, inside the object, an unqualified formatSalaryRange
     * would resolve to this member and call itself without end. The same holds for every forwarder
     * below. Null arguments and a null result pass straight through.
     */
    fun formatSalaryRange(salaryMin: Double?, salaryMax: Double?): String? =
        com.jalnero.assistant.util.formatSalaryRange(salaryMin, salaryMax)

    fun formatSexCondition(conditionSex: Any?): String = com.jalnero.assistant.util.formatSexCondition(conditionSex)

    fun setFileIcon(type: String, imageView: ImageView) = com.jalnero.assistant.util.setFileIcon(type, imageView)

    fun setSubmitterText(type: Int, textView: TextView) = com.jalnero.assistant.util.setSubmitterText(type, textView)

    fun setPassiveTypeReason(type: Int, textView: TextView) = com.jalnero.assistant.util.setPassiveTypeReason(type, textView)

    fun setPassiveLeaveText(type: Int, textView: TextView) = com.jalnero.assistant.util.setPassiveLeaveText(type, textView)

    fun setPassiveDismissalText(type: Int, textView: TextView) =
        com.jalnero.assistant.util.setPassiveDismissalText(type, textView)

    fun setActiveTypeLabel(type: Int, textView: TextView) = com.jalnero.assistant.util.setActiveTypeLabel(type, textView)

    fun setContractFileName(type: Int, textView: TextView) = com.jalnero.assistant.util.setContractFileName(type, textView)

    fun md5(content: String): String = com.jalnero.assistant.util.md5(content)

    /**
     * Unlike the other members, this one reads a top-level property rather than calling a
     * function, hence no parentheses on the right side.
     */
    fun currentYear(): Int = com.jalnero.assistant.util.currentYear

    fun grantPrivacyPolicy(activity: AppCompatActivity) = com.jalnero.assistant.util.grantPrivacyPolicy(activity)

    fun dialPhone(context: Context, phone: String) = com.jalnero.assistant.util.dialPhone(context, phone)

    fun showQrCode(contents: String, width: Int, height: Int, hints: Map<EncodeHintType, *>, imageView: ImageView) =
        com.jalnero.assistant.util.showQrCode(contents, width, height, hints, imageView)

    fun isWeChatInstalled(context: Context): Boolean = com.jalnero.assistant.util.isWeChatInstalled(context)
}

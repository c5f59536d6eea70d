/*
 * Stateless top-level helpers used across the app: they check e-mail text, turn integer codes into
 * fixed Chinese labels written straight into a passed TextView, pick file-type icons, format
 * numbers, salaries and dates, hash strings to hex, record privacy consent, open the dialer, draw
 * QR codes and look for installed messaging apps. The functions do not call each other and share
 * no state. The consent helper acts through the App.instance singleton. The view-writing helpers
 * are ordinary view updates and belong on the UI thread.
 */
package com.jalnero.assistant.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.mob.MobSDK
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import privacy.PrivacyManager
import java.security.MessageDigest
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * Read from a new Calendar on every access, so it follows the device clock and time zone.
 */
val currentYear: Int
    get() = Calendar.getInstance()[Calendar.YEAR]

/**
 * 校验是否合法邮箱
 *
 * @param email to validate
 * @return true if email is valid, false otherwise
 */
fun isValidEmail(email: String?): Boolean {
    // Null and empty input both fail before the regex runs.
    if (TextUtils.isEmpty(email)) {
        return false
    }
    val regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
    val emailPattern = Pattern.compile(regex)
    val matcher = emailPattern.matcher(email)
    return matcher.matches()
}

/**
 * Codes 1 and 2 map to the two initiator labels, and every other code, including 0 and negatives,
 * shows "-".
 */
fun setSubmitterText(type: Int, passiveTypeText: TextView) {
    when (type) {
        1 -> passiveTypeText.text = "员工提出"
        2 -> passiveTypeText.text = "单位提出"
        else -> passiveTypeText.text = "-"
    }
}
/**
 * Codes 1 to 6 select fixed dismissal-ground texts, and any other code shows "-".
 */
fun setPassiveTypeReason(type: Int, passiveTypeText: TextView) {
    when (type) {
        1 -> passiveTypeText.text = "在试用期间被证明不符合录用条件的"
        2 -> passiveTypeText.text = "严重违反用人单位的规章制度的"
        3 -> passiveTypeText.text = "严重失职，营私舞弊，给用人单位造成重大损害的"
        4 -> passiveTypeText.text = "劳动者同时与其他用人单位建立劳动关系，对完成本单位的工作任务造成严重影响，或者经用人单位提出，拒不改正的"
        5 -> passiveTypeText.text = "致劳动合同无效的"
        6 -> passiveTypeText.text = "被依法追究刑事责任的"
        else -> passiveTypeText.text = "-"
    }
}
fun setPassiveLeaveText(type: Int, passiveTypeText: TextView) {
    when (type) {
        1 -> passiveTypeText.text = "劳动者患病或者非因工负伤，在规定的医疗期满后不能从事原工作，也不能从事由用人单位另行安排的工作的"
        2 -> passiveTypeText.text = "劳动者不能胜任工作，经过培训或者调整工作岗位，仍不能胜任工作的"
        3 -> passiveTypeText.text = "劳动合同订立时所依据的客观情况发生重大变化，致使劳动合同无法履行，经用人单位与劳动者协商，未能就变更劳动合同内容达成协议的"
        else -> passiveTypeText.text = "-"
    }
}
/**
 * Codes 1 to 4 select a dismissal category, and anything else shows "-"; the other code-to-label
 * setters here follow the same pattern.
 */
fun setPassiveDismissalText(type: Int, passiveTypeText: TextView) {
    when (type) {
        1 -> passiveTypeText.text = "过失性辞退"
        2 -> passiveTypeText.text = "非过失性辞退"
        3 -> passiveTypeText.text = "入职一个月不愿和公司签订劳动合同"
        4 -> passiveTypeText.text = "经济性裁员"
        else -> passiveTypeText.text = "-"
    }
}
fun setActiveTypeLabel(type: Int, activeTypeText: TextView) {
    when (type) {
        1 -> activeTypeText.text = "预告解除"
        2 -> activeTypeText.text = "被迫离职"
        else -> activeTypeText.text = "-"
    }
}
/**
 * Unlike the other setters, a code outside 1 to 4 leaves the view's current text in place instead
 * of writing "-".
 */
fun setContractFileName(type: Int, contractFile: TextView) {
    if (type == 1) {
        contractFile.text = "《个人离职申请书》"
    }
    if (type == 2) {
        contractFile.text = "《劳动合同解除通知书》"
    }
    if (type == 3) {
        contractFile.text = "《劳动关系解除或终止通知书》"
    }
    if (type == 4) {
        contractFile.text = "《离职协议》"
    }
}
/**
 * Only the ending is checked, case-sensitively, so "a.PDF" gets the generic icon. The checks run
 * in this order: pdf, images, spreadsheets, Word, then the fallback.
 */
fun setFileIcon(type: String, imageView: ImageView) {
    if (type.endsWith("pdf")) {
        imageView.setImageResource(R.mipmap.pdf_iocn)
    } else if (type.endsWith("png") || type.endsWith("jpg") || type.endsWith("jpeg")) {
        imageView.setImageResource(R.mipmap.img_icon)
    } else if (type.endsWith("xls") || type.endsWith("xlsx")) {
        imageView.setImageResource(R.mipmap.excel)
    } else if (type.endsWith("doc") || type.endsWith("docx")) {
        imageView.setImageResource(R.mipmap.word_icon)
    } else {
        imageView.setImageResource(R.mipmap.other_icon)
    }
}
fun formatNumber(d: Double): String {
    // Uses the default locale's grouping and fraction rules, so 12345.5 becomes "12,345.5" in an
    // English locale.
    val nf = NumberFormat.getInstance()
    return nf.format(d)
}
/**
 * Both bounds must be non-null and above zero, otherwise the negotiable label is returned. Each
 * bound is truncated rather than rounded, so 3000.9 and 5000.0 give "3000-5000元/月".
 */
fun formatSalaryRange(salaryMin: Double?, salaryMax: Double?): String? {
    return if (salaryMax != null && salaryMin != null && salaryMin > 0 && salaryMax > 0) salaryMin.toInt()
        .toString() + "-" + salaryMax.toInt() + "元/月" else "薪资面议"
}
/**
 * Drops a leading bracket tag or cuts everything from the first "[". For example, "[New]Task"
 * gives "Task" and "Task[2]" gives "Task". A leading "[" with no "]" keeps the whole string,
 * because indexOf returns -1 and the cut then starts at 0.
 */
fun trimTitleBrackets(taskTitle: String): String {
    return try {
        if (taskTitle.indexOf("[") < 0) return taskTitle
        if (taskTitle.startsWith("[")) taskTitle.substring(
            taskTitle.indexOf("]") + 1,
            taskTitle.length
        ) else taskTitle.substring(0, taskTitle.indexOf("["))
    } catch (e: Exception) {
        // Any exception is printed and turns into an empty title.
        e.printStackTrace()
        ""
    }
}
/**
 * Double, Int and Float codes are truncated to Int, so 1.7 becomes 1. A value of 0 gives female
 * and 1 gives male. Null, any other type (mapped to 99) and any other number keep the unrestricted
 * label.
 */
fun formatSexCondition(conditionSex: Any?): String {
    var sex = "不限"
    if (conditionSex != null) {
        val value =
            if (conditionSex is Double) {
                conditionSex.toInt()
            } else if (conditionSex is Int) {
                conditionSex
            } else if (conditionSex is Float) {
                conditionSex.toInt()
            } else {
                99
            }
        if (value == 0) {
            sex = "女"
        } else if (value == 1) {
            sex = "男"
        }
    }
    return sex
}
fun addDays(date: Date, day: Int): Date {
    val c = Calendar.getInstance()
    c.time = date
    // Calendar is lenient by default, so overflowing the month rolls forward: Jan 30 plus 5 gives
    // Feb 4. The time of day is kept, and a negative day moves the date backward.
    c[Calendar.DAY_OF_MONTH] = c[Calendar.DAY_OF_MONTH] + day
    return c.time
}
fun subtractDays(date: Date, day: Int): Date {
    val c = Calendar.getInstance()
    c.time = date
    // The same rollover works in reverse: Mar 2 minus 3 gives Feb 27 in a common year and Feb 28
    // in a leap year.
    c[Calendar.DAY_OF_MONTH] = c[Calendar.DAY_OF_MONTH] - day
    return c.time
}

fun md5(content: String): String {
    val md = MessageDigest.getInstance("MD5")
    // Kotlin's toByteArray encodes the text as UTF-8 here.
    val digest = md.digest(content.toByteArray())
    val sb = StringBuilder(digest.size * 2)
    var hex: String
    for (b in digest) {
        // toHexString sign-extends negative bytes, so -100 gives "ffffff9c", and small values lack
        // a leading zero, so 10 gives "a".
        hex = Integer.toHexString(b.toInt())
        // Every byte below 0x10, negatives included, gets a zero prefix. Taking the last two
        // characters then yields "0a" for 10 and "9c" for -100, so each byte adds exactly two
        // digits and the result has 32.
        if (b < 0x10) hex = "0$hex"
        sb.append(hex.substring(hex.length - 2))
    }
    return sb.toString()
}


/**
 * 隐私政策
 */
fun grantPrivacyPolicy(activity: AppCompatActivity) {
    // Consent is recorded first, then the SDK is started, then the grant is reported to MobSDK,
    // all against App.instance.
    PrivacyManager.grantPolicy(App.instance)
    PrivacyManager.initSdk(App.instance)
    MobSDK.submitPolicyGrantResult(true)
}



/**
 * 拨打电话
 */
fun dialPhone(context: Context, phone: String) {
    val intent = Intent()
    // ACTION_DIAL only opens the dialer with the number filled in. The user still places the call,
    // so no call permission is needed.
    intent.action = Intent.ACTION_DIAL
    intent.data = Uri.parse("tel:$phone")
    context.startActivity(intent)
}


/**
 * 展示二维码图片
 *
 * @param contents 二维码内容
 * @param width  图片宽度
 * @param height 图片高度
 * @param hints  编码集
 * @param zxing  生成的二维码图片
 */
fun showQrCode(contents: String, width: Int, height: Int, hints: Map<EncodeHintType, *>, zxing: ImageView) {
    // 图像数据转换，使用了矩阵转换
    val bitMatrix: BitMatrix = QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints)
    // The buffer is row-major: pixel (i, j) sits at j * width + i, so column 3 of row 2 in a
    // 200-wide image is index 403.
    val pixels = IntArray(width * height)
    for (j in 0 until height) {
        for (i in 0 until width) {
            // Set modules become opaque black (0xFF000000) and all other pixels opaque white
            // (0xFFFFFFFF).
            val element = if (bitMatrix[i, j]) -0x1000000 else -0x1
            pixels[j * width + i] = element
        }
    }
    // ARGB_4444 uses half the memory per pixel of ARGB_8888, and pure black and white are kept
    // exactly at that depth.
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
    // 通过像素点来设置图形的颜色
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    zxing.setImageBitmap(bitmap)
}

//验证qq是否安装
fun isQqInstalled(context: Context): Boolean {
    val packageManager = context.packageManager
    // 获取所有已安装程序的包信息
    val installedPackages = packageManager.getInstalledPackages(0)
    for (i in installedPackages.indices) {
        // Returns true at the first exact package-name match and false once the whole list has
        // been scanned.
        if (installedPackages.get(i).packageName == "com.tencent.mobileqq") {
            return true
        }
    }
    return false
}

//验证微信是否完成安装
fun isWeChatInstalled(context: Context): Boolean {
    val packageManager = context.packageManager
    val packageInfos =
        packageManager.getInstalledPackages(0)
    for (packageInfo in packageInfos) {
        // Same exact-name scan as the QQ check, here for the WeChat package.
        if (packageInfo.packageName == "com.tencent.mm") {
            return true
        }
    }
    return false
}

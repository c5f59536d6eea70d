/*
 * Standalone helpers that render a QR code into an ImageView, format salary, title and gender
 * text, check for installed packages, build an MD5 hex digest, match emails, open the dialer and
 * format numbers. They share no state and work only on their arguments, the system or the given
 * Context.
 */
package com.jalnero.assistant.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

import java.security.MessageDigest
import java.text.NumberFormat
import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 二维码
 */
fun createQrCode(contents: String, width: Int, height: Int, hints: Map<EncodeHintType, Any?>, zxing: ImageView) {
    val writer = QRCodeWriter()
    val matrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, hints)
    // Pixels are stored row by row, so module (x, y) lands at y * width + x. In a 200-wide code,
    // (3, 2) is index 403.
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        for (x in 0 until width) {
            if (matrix[x, y]) {
                pixels[y * width + x] = Color.BLACK
            } else {
                pixels[y * width + x] = Color.WHITE
            }
        }
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    zxing.setImageBitmap(bitmap)
}


fun salaryHandlerTxt(salaryMin: Double?, salaryMax: Double?): String? {

    var salaryContentTxt: String? = null
    // Both bounds must be non-null and positive, or the fixed fallback text is returned. Decimals
    // are truncated, so 3000.9 and 5000.0 give 3000-5000 followed by the unit.
    if (salaryMax != null && salaryMin != null && salaryMin > 0 && salaryMax > 0) {
        salaryContentTxt = "${salaryMin.toInt()}" + "-" + "${salaryMax.toInt()}元/月"
    } else {
        salaryContentTxt = "面议"
    }
    return salaryContentTxt
}

fun titletext(task_title: String): String {
    try {
        // A leading bracket tag is dropped ("[A]Job" gives "Job"). Otherwise the text before the
        // first "[" is kept ("Job[A]" gives "Job").
        if (!task_title.contains("[")) return task_title
        var titleTxt = ""
        titleTxt = if (task_title.startsWith("[")) {
            task_title.substring(task_title.indexOf("]") + 1, task_title.length)
        } else {
            task_title.substring(0, task_title.indexOf("["))
        }
        return titleTxt
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

fun formatGender(conditionSex: Any?): String {
    val unLimited = "不限"
    val male = "男"
    val female = "女"
    var gender: String = unLimited
    if (conditionSex != null) {
        // Double and Float values are truncated, so 1.0 maps to 1. Any other type becomes 99 and,
        // like every value except 0 and 1, yields the unlimited text.
        val sex: Int = when (conditionSex) {
            is Double -> {
                conditionSex.toInt()
            }
            is Int -> {
                conditionSex
            }
            is Float -> {
                conditionSex.toInt()
            }
            else -> {
                99
            }
        }
        gender = when (sex) {
            0 -> {
                female
            }
            1 -> {
                male
            }
            else -> {
                unLimited
            }
        }
    }

    return gender
}

fun getYear(): Int = Calendar.getInstance().run {
    get(Calendar.YEAR)
}

fun isQQClientAvailable(context: Context): Boolean {
    val pm = context.getPackageManager()
    // Scans every package PackageManager reports for an exact match with one fixed package name.
    val installedPackages = pm.getInstalledPackages(0)
    if (installedPackages != null) {
        for (i in installedPackages.indices) {
            val pn = installedPackages[i].packageName
            if (pn == "com.tencent.mobileqq") {
                return true
            }
        }
    }

    return false
}
fun isWeixinAvilible(context: Context): Boolean {
    val packageManager = context.getPackageManager()// 获取packagemanager
    val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
    if (pinfo != null) {
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
    }
    return false
}

/**
 * md5 摘要
 */
fun getMD5Value(content: String): String {
    val digest = MessageDigest.getInstance("MD5")
    val result = digest.digest(content.toByteArray())
    val sb = StringBuilder(result.size * 2)
    result.forEach {
        var hex = Integer.toHexString(it.toInt())
        // toHexString gives eight digits for a negative byte (ffffffa3) and one digit for a small
        // one. Padding and then keeping the last two characters yields exactly two digits for
        // every byte.
        if (it < 0x10) hex = "0$hex"
        sb.append(hex.substring(hex.length - 2))
    }
    return sb.toString()
}
fun isEmail(email: String?): Boolean {
    if (TextUtils.isEmpty(email))
        return false
    val pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
    // The whole string must match. Null or empty input has already returned false.
    var matcher: Matcher = pattern.matcher(email)
    return matcher.matches()
}

/**
 * 打开拨号界面
 */
fun callPhone(context: Context, phone: String) {
    // ACTION_DIAL only opens the dialer with the tel: number filled in; the user still places the
    // call.
    val intent = Intent()
    //设置动作
    intent.action = Intent.ACTION_DIAL
    //设置数据  uri
    intent.data = Uri.parse("tel:" + phone)
    context.startActivity(intent)
}


/**
 * 数字格式化
 */
fun numFormat(num: Double):String{
    // Uses the default locale's number format, so grouping and decimal separators follow the
    // device settings.
    val numberFormat = NumberFormat.getInstance()
    return numberFormat.format(num)
}

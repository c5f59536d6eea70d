/*
 * Allows the sign repair reminder query at most once per local calendar day. doWork returns null
 * without a context or with the reminder switch off, and otherwise asks shouldRequestRemind. When
 * that passes, doWork saves the current time under one preference key and then queries the
 * repository; shouldRequestRemind reads the same key back.
 */
package com.jalnero.assistant.ui.usecase

import android.content.Context
import app.assistant.getPref
import app.assistant.putPref
import com.jalnero.assistant.model.bean.SignRepairRemindResp
import com.jalnero.assistant.ui.respository.SignManagerRepository
import java.util.Calendar

class SignRepairRemindUseCase :
    UseCase<SignRepairRemindUseCase.Params, SignRepairRemindResp?>() {

    companion object {
        // 上次请求校勘提醒时的时间存储的key
        const val LAST_REQUEST_TIMESTAMP_KEY = "last_request_timestamp_by_repair_remind"
    }

    data class Params(val context: Context? = null, val isRepairRemindOpen: Boolean = false)

    /**
     * Built on first use, then kept for this use case's lifetime.
     */
    val repository by lazy {
        SignManagerRepository()
    }

    override suspend fun doWork(parameters: Params): SignRepairRemindResp? {
        val context = parameters.context ?: return null
        // 通过按钮的显示隐藏以及间隔天数时间 确认是否去请求校勘提醒
        if (!parameters.isRepairRemindOpen) {
            return null
        }
        val isNeedRequestRemind = shouldRequestRemind(context)
        if (isNeedRequestRemind) {
            // Saved before the query, so the day counts as used even if the query returns null or
            // throws.
            putPref(context = context, key = LAST_REQUEST_TIMESTAMP_KEY, value = System.currentTimeMillis())
            return repository.querySignRepairRemind()
        }
        return null
    }


    // 间隔0天 1天需要重新发起校勘提醒
    // 判断是否跨天：系统会将时间戳按照当天的零点转换
    // 可以通过 Calendar 来获取时间戳对应的零点日期
    // 具体判断逻辑如下
    // A 上次记录的时间戳(毫秒) 为 0 默认是第一次进入 默认需要请求接口
    // B 上次成功记录时间+1天的时间戳小于当前时间戳 需要重新发起请求
    // C 上次记录日期的零点时间戳小于当前时间日期的零点时间戳 需要重新发起请求
    // D 上次记录的时间戳对应的日期小于当前时间戳对应的日期，则需要重新发起请求
    fun shouldRequestRemind(context: Context): Boolean {
        // A missing value reads as 0L and is treated as a first request.
        val lastRequestTimestamp =
            getPref(context = context, key = LAST_REQUEST_TIMESTAMP_KEY, defaultVal = 0L)
        // 如果时间等于0，则说明是第一次请求
        if (lastRequestTimestamp == 0L) {
            return true
        }
        // 将时间戳转换为日期
        val currentTimestamp = System.currentTimeMillis()
        // Midnight of today in local time, the day boundary the stored time is checked against.
        val currentCalendarPlus =
            Calendar.getInstance() // 获取当前时间
        currentCalendarPlus[Calendar.HOUR_OF_DAY] = 0 // 将小时部分设置为0
        currentCalendarPlus[Calendar.MINUTE] = 0 // 将分钟部分设置为0
        currentCalendarPlus[Calendar.SECOND] = 0 // 将秒部分设置为0
        currentCalendarPlus[Calendar.MILLISECOND] = 0 // 将毫秒部分设置为0

        val lastCalendar = Calendar.getInstance()
        lastCalendar.timeInMillis = lastRequestTimestamp
        currentCalendarPlus[Calendar.HOUR_OF_DAY] = 0 // 将小时部分设置为0
        currentCalendarPlus[Calendar.MINUTE] = 0 // 将分钟部分设置为0
        currentCalendarPlus[Calendar.SECOND] = 0 // 将秒部分设置为0
        currentCalendarPlus[Calendar.MILLISECOND] = 0 // 将毫秒部分设置为0

        // True when the stored time is before today's midnight or more than 24 hours ago. Stored
        // at 23:00 yesterday and now 08:00 gives true; stored at 09:00 today and now 15:00 gives
        // false.
        return !(!currentCalendarPlus.after(lastCalendar)
                && currentTimestamp <= lastRequestTimestamp + 24 * 60 * 60 * 1000)
    }
}

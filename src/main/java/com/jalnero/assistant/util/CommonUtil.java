/*
 * Static helpers for toasts, phone-number checks, dp/px conversion, date and relative-time
 * formatting, weekday names and interview time options. Each date formatter builds a new
 * SimpleDateFormat on every call, using the default locale and time zone. formatRelativeTime picks
 * among those formatters by how long ago the time was. The screen-size getters read pixel metrics
 * from the window service, and the dp variants convert them through pxToDp. Nothing here keeps
 * state between calls.
 */
package com.jalnero.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnero.assistant.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Posts the toast to the activity's UI thread, so a background thread can call this; Toast is
     * given the application context rather than the activity.
     */
    public static void showToast(final Activity ctx, final String msg) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9:
     * "13812345678" passes, while "12012345678" and "1381234567" fail. Null or empty input returns
     * false before any matching.
     */
    public static boolean isPhoneNumber(String phone) {
        if (phone == null || phone.isEmpty()) return false;
        String regex = "^1[3-9]\\d{9}$";
        return Pattern.matches(regex, phone);
    }

    /**
     * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest: 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28. If reading the density throws, the dp value comes back truncated
     * and unscaled.
     */
    public static int dipToPx(Context context, float dipValue){
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int)dipValue;
        }
        return (int)(dipValue * scale + 0.5f);
    }

    /**
     * 驳回面试弹框的确认文字
     */
    public static SpannableString buildRejectConfirmText(Context context, String text) {
        // The prefix before the opening quote is 5 characters and the tail after the closing quote
        // is 8, and the span offsets below rely on both lengths; changing the wording needs new
        // offsets.
        String txt = "确定要拒绝\"" + text + "\"职位的面试邀请?";
        SpannableString string = new SpannableString(txt);
        try {
            int color = context.getResources().getColor(R.color.text_666);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Colors the last 8 characters, the text after the closing quote; both quotes and the
            // inserted text keep the default color.
            string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_666)), string.length() - 8, string.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colors the first 5 characters, the fixed prefix; each range gets its own span
            // object.
            string.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
            // The text is still returned on failure, with no spans at all if the color lookup
            // threw.
            ex.printStackTrace();
        }
        return string;
    }

    /**
     * setTime unboxes the Long, so a null argument throws NullPointerException; the same holds for
     * every Long-taking formatter here.
     */
    public static String formatFullDateTime(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatYearMonthCn(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy年MM月");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatMonthDayCn(long millis) {
        DateFormat format = new SimpleDateFormat("MM月dd日");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatDateMinute(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatSlashDateTime(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatYearMonthDayCn(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    /**
     * Picks the wording from the age in whole seconds. A future time falls back to month-day, and
     * under 60 s gives the fixed under-a-minute text. After that come minutes, hours, days below a
     * week, and weeks up to 30 days: 5400 s gives "1小时前", 6 days gives "6天前" and 10 days gives
     * "1周前".
     */
    public static String formatRelativeTime(long millis) {
        long interval = (System.currentTimeMillis() - millis) / 1000;
        if (interval < 0) {
            return formatMonthDayCn(millis);
        } else if (interval < 60) {
            return "1分钟内";
        } else if (interval < 60 * 60) {
            return String.format("%d分钟前", interval / 60);
        } else if (interval < 24 * 60 * 60) {
            return String.format("%d小时前", interval / (60 * 60));
        } else if (interval < 30 * 24 * 60 * 60) {
            long day = interval / (24 * 60 * 60);
            long week = interval / (7 * 24 * 60 * 60);
            return week < 1 ? String.format("%d天前", day) : String.format("%d周前", week);
        } else if (interval < 365 * 24 * 60 * 60) {
            Calendar curCalendar = Calendar.getInstance();
            curCalendar.setTime(new Date());
            int curYear = curCalendar.get(Calendar.YEAR);
            curCalendar.setTime(new Date(millis));
            return curCalendar.get(Calendar.YEAR) != curYear ? formatYearMonthDayCn(millis) : formatMonthDayCn(millis);
        } else {
            // Spans of 365 days or more are counted in whole 365-day years, so 400 days gives
            // "1年前".
            interval /= (365 * 24 * 60 * 60);
            return String.format("%d年前", interval);
        }
    }

    public static String formatHourMinute(Long millis) {
        DateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatDate(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    /**
     * Gives the same result as formatDate.
     */
    public static String getFormatTime(Long millis) {
        return formatDate(millis);
    }

    public static String formatYearMonth(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatSlashDate(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }


    /**
     * EEEE prints the full weekday name in the default locale, so its language follows the device.
     */
    public static String formatDateWithWeekday(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd EEEE");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    public static String formatDateTimeCn(Long millis) {
        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    /**
     * Adds 0.5 but returns a float, so rounding happens only when callers cast to int, as the dp
     * screen getters do: 1080px at density 2.75 is 392.7 + 0.5 = 393.2, cast to 393.
     */
    public static float pxToDp( Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue/scale+0.5f);
    }

    /**
     * 获取屏幕高度（dp）
     */
    public static int getScreenHeightDp(Context context) {

        return (int) pxToDp(context, getScreenHeightPx(context));
    }

    /**
     * 获取屏幕宽度（dp）
     */
    public static int getScreenWidthDp(Context context) {

        return (int) pxToDp(context, getScreenWidthPx(context));
    }

    /**
     * 获取屏幕高度（px）
     */
    public static int getScreenHeightPx(Context context) {
        // Reads the default display's metrics through the window service, so the context must
        // supply that service.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new android.util.DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度（px）
     */
    public static int getScreenWidthPx(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new android.util.DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Splits a minute-count string into zero-padded hours and minutes: "75" gives "01:15" and
     * "605" gives "10:05". Hours of 100 or more keep all their digits, and a non-numeric string
     * throws NumberFormatException.
     */
    public static String formatMinutesToTime(String minutes) {
        String hours = String.valueOf(Integer.valueOf(minutes) / 60);
        String mins = String.valueOf(Integer.valueOf(minutes) % 60);
        if (mins.length() == 1) {
            mins = "0" + mins;
        }
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        return hours + ":" + mins;
    }

    /**
     * 面试时间可选项
     */
    public static List<String> getTimeSlots() {
        // Builds a new ten-item list on each call, in display order from earliest to latest.
        List<String> list = new ArrayList<>();
        list.add("9:00之前");
        list.add("9:00 ~ 10:00");
        list.add("10:00 ~ 11:00");
        list.add("11:00 ~ 12:00");
        list.add("13:00 ~ 14:00");
        list.add("14:00 ~ 15:00");
        list.add("15:00 ~ 16:00");
        list.add("16:00 ~ 17:00");
        list.add("17:00 ~ 18:00");
        list.add("18:00之后");
        return list;
    }

    /**
     * Expects yyyy-MM-dd at fixed offsets; shorter input throws StringIndexOutOfBoundsException
     * and non-digits throw NumberFormatException. The calendar starts at the current time, only
     * year, month and day are overwritten, and reading DAY_OF_WEEK recomputes it, from 1 for
     * Sunday to 7 for Saturday.
     */
    public static String getWeekdayName(String datetime) {
        String dayNames = "";

        int year = Integer.parseInt(datetime.substring(0, 4));
        int month = Integer.parseInt(datetime.substring(5, 7));
        int day = Integer.parseInt(datetime.substring(8, 10));
        Calendar calendar = Calendar.getInstance();
        // 设置年份
        calendar.set(Calendar.YEAR, year);
        // 设置月份   注意月份是从0月开始计数的，所以比真是的月份小一
        calendar.set(Calendar.MONTH, month - 1);
        // 设置日期
        calendar.set(Calendar.DATE, day);
        // 获取当前日期对应的星期数，周日为1
        int dayNo = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK is always 1 to 7, so the empty starting value is never returned.
        switch (dayNo) {
            case 1:
                dayNames = "星期日";
                break;
            case 2:
                dayNames = "星期一";
                break;
            case 3:
                dayNames = "星期二";
                break;
            case 4:
                dayNames = "星期三";
                break;
            case 5:
                dayNames = "星期四";
                break;
            case 6:
                dayNames = "星期五";
                break;
            case 7:
                dayNames = "星期六";
                break;
        }

        return dayNames;
    }

    /**
     * @param datetime 2022-04-20
     */
    public static String appendWeekday(String datetime) {
        // Finds the weekday the same way as getWeekdayName, then returns the input followed by a
        // space and the Chinese weekday name.
        String dayNames = "";

        int year = Integer.parseInt(datetime.substring(0, 4));
        int month = Integer.parseInt(datetime.substring(5, 7));
        int day = Integer.parseInt(datetime.substring(8, 10));
        Calendar calendar = Calendar.getInstance();
        // 设置年份
        calendar.set(Calendar.YEAR, year);
        // 设置月份   注意月份是从0月开始计数的，所以比真是的月份小一
        calendar.set(Calendar.MONTH, month - 1);
        // 设置日期
        calendar.set(Calendar.DATE, day);
        // 获取当前日期对应的星期数，周日为1
        int dayNo = calendar.get(Calendar.DAY_OF_WEEK);

        switch (dayNo) {
            case 1:
                dayNames = "星期日";
                break;
            case 2:
                dayNames = "星期一";
                break;
            case 3:
                dayNames = "星期二";
                break;
            case 4:
                dayNames = "星期三";
                break;
            case 5:
                dayNames = "星期四";
                break;
            case 6:
                dayNames = "星期五";
                break;
            case 7:
                dayNames = "星期六";
                break;
        }

        return datetime + " " + dayNames;
    }

    /**
     * 校验无效手机号
     */
    public static boolean isInvalidPhone(String phone) {
        // For non-null input this equals the negation of isPhoneNumber, whose pattern already
        // requires a leading 1 and 11 characters; a null phone throws NullPointerException here,
        // unlike in isPhoneNumber.
        return !(phone.startsWith("1") && phone.length() == 11 && CommonUtil.isPhoneNumber(phone));
    }
}

/*
 * Static calendar helpers: month and weekday arithmetic on java.util.Calendar, dp conversion, and
 * scroll helpers that move a RecyclerView inside a CoordinatorLayout. The scrollToBottom flag,
 * scrollOffset and the data map are shared static state for all callers. smoothScrollToOffset
 * starts from scrollOffset and updates it every frame. Date helpers take months numbered 1 to 12
 * and parse CalendarDate text with slash separators.
 */
package calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnero.assistant.ui.widget.calendar.component.CalendarComponent;

import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class CalendarUtils {
    public static boolean scrollToBottom = false;
    public static int scrollOffset;
    /**
     * One shared map; setData replaces the reference, while clearData empties whichever map is
     * current.
     */
    public static HashMap<String, String> data = new HashMap<>();

    public static int clamp(int scrollOffset, int min, int max) {
        // Limits the value to the range from min to max; for example, clamp(120, 0, 100) gives
        // 100.
        return scrollOffset > max ? max : (scrollOffset < min ? min : scrollOffset);
    }

    public static void clearData() {
        data.clear();
    }

    public static int monthsBetween(int newYear, int newMonth, CalendarDate baseDate) {
        // Counts months as year*12+month. Year Y month 2 against base year Y-1 month 11 gives
        // 12+2-11 = 3, and the result is negative when the new month is earlier.
        int newMonthWithYear = newYear * 12 + newMonth;
        int baseMonthWithYear = baseDate.getYear() * 12 + baseDate.getMonth();
        return newMonthWithYear - baseMonthWithYear;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel: 10dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * scale + 0.5f);
    }

    @SuppressLint("SimpleDateFormat")
    public static Date getFirstDayOfMonth(int year, int month) {
        // Pads months below 10 with a zero to fit yyyy/MM/dd; if parsing fails, the current date
        // is returned.
        String time = year + "/" + (month > 9 ? month : "0" + month) + "/" + "01";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date firstDate = new Date();
        try {
            firstDate = sdf.parse(time);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return firstDate;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public static int getFirstWeekdayOffset(int year, int month, CalendarComponent.WeekStart weekStart) {
        Calendar cal = Calendar.getInstance();
        Date dt = getFirstDayOfMonth(year, month);
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one is the number of
        // blank cells before day 1 in a Sunday-first grid.
        int dayOfWeekMonday = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (weekStart == CalendarComponent.WeekStart.Sunday) {
            return dayOfWeekMonday;
        } else {
            //前置Week占位数目
            int firstDay = cal.get(Calendar.DAY_OF_WEEK) + (7 - 2);
            // Monday-first shifts by five and wraps: Monday (2) gives 7, which wraps to 0, and
            // Sunday (1) gives 6.
            return firstDay >= 7 ? firstDay - 7 : firstDay;
        }
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDaysInMonth(int year, int month) {
        // Out-of-range months wrap only to a neighbouring year: any month above 12 becomes January
        // of the next year, and any month below 1 becomes December of the previous year.
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }

        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days;

        // Leap rule: a year divisible by 400 gets 29 February days, and one divisible by 100 but
        // not by 400 gets 28.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
            arr[1] = 29;

        try {
            days = arr[month - 1];
        } catch (Exception e) {
            days = 0;
            e.getStackTrace();
        }

        return days;
    }

    public static CalendarDate getWeekSaturday(CalendarDate seedDate) {
        Calendar cal = Calendar.getInstance();
        String todayStr = seedDate.toString();
        Date today = null;
        // Expects seedDate.toString() in year/month/day form with slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        try {
            today = sdf.parse(todayStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        cal.setTime(today);
        // Moves forward to Saturday (7): a Wednesday (4) moves 3 days, a Saturday stays, and a
        // Sunday moves 6.
        cal.add(Calendar.DATE, 7 - cal.get(Calendar.DAY_OF_WEEK));
        return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDate getWeekSunday(CalendarDate seedDate) {
        Calendar cal = Calendar.getInstance();
        String todayStr = seedDate.toString();
        // Starts at the current date, so a parse failure leaves the result based on today.
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        try {
            today = sdf.parse(todayStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        cal.setTime(today);
        if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // Moves to the following Sunday by 8 minus the weekday: Monday (2) moves 6 days and
            // Saturday (7) moves 1.
            int addCount = 7 - dayOfWeek + Calendar.SUNDAY;
            cal.add(Calendar.DATE, addCount);
        }
        return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static boolean isScrollToBottom() {
        return scrollToBottom;
    }

    public static HashMap<String, String> getData() {
        return data;
    }

    public static int getScrollOffset() {
        return scrollOffset;
    }

    public static void setScrollOffset(int scrollOffset) {
        CalendarUtils.scrollOffset = scrollOffset;
    }

    public static int offsetTopClamped(View view, int pendingOffset, int min, int max) {
        final int top = view.getTop();
        // Moves the view's top by minus pendingOffset within min and max and returns the distance
        // consumed. With top 100, pending 30 and min 50, the new top is 70 and it returns 30. A
        // pending 80 stops at 50 and returns 50.
        int newTop = clamp(top - pendingOffset, min, max);
        view.offsetTopAndBottom(newTop - top);
        return top - newTop;
    }

    public static void smoothScrollToOffset(final CoordinatorLayout coordinatorLayout,
                                            final RecyclerView recyclerView, final int offset, int duration) {
        Scroller scroller = new Scroller(coordinatorLayout.getContext());
        // Scrolls from the stored scrollOffset to offset over duration; the Scroller only supplies
        // values, and the view is moved by hand below.
        scroller.startScroll(0, getScrollOffset(), 0, offset - scrollOffset, duration);
        ViewCompat.postOnAnimation(recyclerView, new Runnable() {
            public void run() {
                if (scroller.computeScrollOffset()) {
                    // Each frame moves the list so its top equals the scroller's current Y and
                    // records that as scrollOffset. It then lets the CoordinatorLayout update
                    // dependent views and reposts itself until the scroll finishes.
                    int pendingOffset = scroller.getCurrY() - recyclerView.getTop();
                    recyclerView.offsetTopAndBottom(pendingOffset);
                    setScrollOffset(recyclerView.getTop());
                    coordinatorLayout.dispatchDependentViewsChanged(recyclerView);
                    ViewCompat.postOnAnimation(recyclerView, this);
                }
            }
        });
    }

    public static void setData(HashMap<String, String> data) {
        CalendarUtils.data = data;
    }

    public static void setScrollToBottom(boolean scrollToBottom) {
        CalendarUtils.scrollToBottom = scrollToBottom;
    }

}

// Stand-in for CalendarView (com.haibin.calendarview) CalendarView: a plain month grid. A tap
// selects a day (a day of another month moves to that month), scrollToCalendar selects a day from
// code, and days in the scheme map are marked in their scheme colour.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws one fixed month of day cells with no week-day bar, month swiping, year view or lunar text,
 * whereas the library's CalendarView pages between months and draws its cells through configurable
 * month views.
 */
public class CalendarView extends LinearLayout {
    /**
     * This stub has no date range, so neither out-of-range callback is ever called here, unlike
     * the library, which reports taps outside its configured range through them.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    private final Calendar today = new Calendar();
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarLongClickListener longClickListener;
    private boolean preventLongPressedSelected;
    private boolean weekOnly;
    private int selectedThemeColor = 0xFF3F51B5;
    private int schemeThemeColor = 0xFFFF5722;
    private int currentDayTextColor = 0xFFFF5722;
    private int curMonthTextColor = Color.BLACK;
    private int otherMonthTextColor = Color.LTGRAY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        today.setCurrentMonth(true);
        selected = day(today.getYear(), today.getMonth(), today.getDay());
        render();
    }

    public int getCurYear() { return today.getYear(); }

    public int getCurMonth() { return today.getMonth(); }

    public int getCurDay() { return today.getDay(); }

    public Calendar getSelectedCalendar() { return selected; }

    /** Tells the listener, on the next frame, about the selection as it is then, as a selection not made by a tap. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (selectListener != null) selectListener.onCalendarSelect(selected, false);
                }
            });
        }
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener, boolean preventLongPressedSelected) {
        this.longClickListener = listener;
        this.preventLongPressedSelected = preventLongPressedSelected;
    }

    /** Replaces the marked days; keys are Calendar.toString() of the marked day. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemes = schemeDates == null ? new HashMap<String, Calendar>() : new HashMap<>(schemeDates);
        render();
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(day(year, month, day), false);
    }

    public void setThemeColor(int selectedThemeColor, int schemeColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.schemeThemeColor = schemeColor;
        render();
    }

    /**
     * The two lunar colours are ignored in this stub, which draws no lunar text; the library uses
     * them for the lunar line under each day.
     */
    public void setTextColor(int currentDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        this.currentDayTextColor = currentDayTextColor;
        this.curMonthTextColor = curMonthTextColor;
        this.otherMonthTextColor = otherMonthTextColor;
        render();
    }

    void setWeekOnly(boolean weekOnly) {
        this.weekOnly = weekOnly;
        render();
    }

    private Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setCurrentDay(year == today.getYear() && month == today.getMonth() && day == today.getDay());
        c.setCurrentMonth(year == today.getYear() && month == today.getMonth());
        Calendar scheme = schemes.get(c.toString());
        if (scheme != null) {
            c.setScheme(scheme.getScheme());
            c.setSchemeColor(scheme.getSchemeColor());
        }
        return c;
    }

    private void select(Calendar calendar, boolean isClick) {
        int oldYear = selected.getYear();
        selected = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        render();
        if (oldYear != selected.getYear() && yearChangeListener != null) {
            yearChangeListener.onYearChange(selected.getYear());
        }
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    /** Rebuilds the rows: whole weeks from Sunday, covering the selected day's month. */
    private void render() {
        removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        boolean more = true;
        while (more) {
            LinearLayout row = new LinearLayout(getContext());
            boolean hasSelected = false;
            for (int i = 0; i < 7; i++) {
                Calendar cell = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                        c.get(java.util.Calendar.DAY_OF_MONTH));
                hasSelected |= cell.equals(selected);
                row.addView(cell(cell), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            if (!weekOnly || hasSelected) addView(row);
            more = c.get(java.util.Calendar.MONTH) + 1 == selected.getMonth();
        }
    }

    private TextView cell(final Calendar calendar) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 16, 0, 16);
        text.setText(String.valueOf(calendar.getDay()));
        boolean inMonth = calendar.getMonth() == selected.getMonth();
        text.setTextColor(calendar.isCurrentDay() ? currentDayTextColor : inMonth ? curMonthTextColor : otherMonthTextColor);
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : schemeThemeColor);
            dot.setSize(10, 10);
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
        }
        if (calendar.equals(selected)) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(selectedThemeColor);
            text.setBackground(background);
            if (selectedThemeColor != Color.WHITE) text.setTextColor(Color.WHITE);
        }
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(calendar, true);
            }
        });
        text.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!preventLongPressedSelected) select(calendar, true);
                if (longClickListener != null) longClickListener.onCalendarLongClick(calendar);
                return true;
            }
        });
        return text;
    }
}

package com.jalnero.assistant.ui.widget.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.jalnero.assistant.ui.widget.calendar.component.CalendarComponent;
import com.jalnero.assistant.ui.widget.calendar.interf.IDayRenderer;
import com.jalnero.assistant.ui.widget.calendar.interf.OnAdapterSelectListener;
import com.jalnero.assistant.ui.widget.calendar.interf.OnSelectDateListener;
import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate;

import calendar.CalendarConstants;
import calendar.CalendarUtils;

/**
 * One page of the calendar: the month of its seed date in six week rows, or in week mode only the
 * week of its seed date, drawn in the first row. Every cell is drawn by the day renderer; a tap
 * selects the day, and a day of a neighbouring month asks to move to that month.
 */
public class Calendar extends View {
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarComponent.WeekStart weekStart;
    private final IDayRenderer dayRenderer;
    private final OnAdapterSelectListener onAdapterSelectListener;
    private CalendarComponent.CalendarType calendarType = CalendarComponent.CalendarType.MONTH;
    private final Day[][] days = new Day[CalendarConstants.MAX_WEEK_ROWS][CalendarConstants.DAYS_PER_WEEK];
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate;
    private int selectedRowIndex = 0;

    public Calendar(Context context, OnSelectDateListener onSelectDateListener, CalendarComponent.WeekStart weekStart,
                    IDayRenderer dayRenderer, OnAdapterSelectListener onAdapterSelectListener) {
        super(context);
        this.onSelectDateListener = onSelectDateListener;
        this.weekStart = weekStart;
        this.dayRenderer = dayRenderer;
        this.onAdapterSelectListener = onAdapterSelectListener;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public void switchCalendarType(CalendarComponent.CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * Shows the month (or, in week mode, the week) of seedDate, marking selectedDate if it is on
     * the page.
     */
    public void showDate(CalendarDate seedDate, CalendarDate selectedDate) {
        this.seedDate = seedDate;
        this.selectedDate = selectedDate;
        for (Day[] row : days) {
            java.util.Arrays.fill(row, null);
        }
        if (calendarType == CalendarComponent.CalendarType.WEEK) {
            CalendarDate first = seedDate.modifyDay(-dayOfWeekIndex(seedDate));
            for (int col = 0; col < CalendarConstants.DAYS_PER_WEEK; col++) {
                CalendarDate date = first.modifyDay(col);
                days[0][col] = new Day(stateOf(date, 0), date, 0, col);
            }
        } else {
            int year = seedDate.getYear();
            int month = seedDate.getMonth();
            int offset = CalendarUtils.getFirstWeekdayOffset(year, month, weekStart);
            CalendarDate first = new CalendarDate(year, month, 1).modifyDay(-offset);
            for (int i = 0; i < CalendarConstants.MAX_WEEK_ROWS * CalendarConstants.DAYS_PER_WEEK; i++) {
                CalendarDate date = first.modifyDay(i);
                int row = i / CalendarConstants.DAYS_PER_WEEK;
                int col = i % CalendarConstants.DAYS_PER_WEEK;
                int monthDiff = CalendarUtils.monthsBetween(date.getYear(), date.getMonth(), seedDate);
                days[row][col] = new Day(stateOf(date, monthDiff), date, row, col);
                // The row used for week mode: the selected day's, else the seed day's.
                if (days[row][col].getState() == Day.State.SELECT
                        || (date.equals(seedDate) && !isOnPage(selectedDate))) {
                    selectedRowIndex = row;
                }
            }
        }
        invalidate();
    }

    /**
     * Redraws the cells, e.g. after the mark data changed.
     */
    public void update() {
        invalidate();
    }

    public void cancelSelectState() {
        for (Day[] row : days) {
            for (Day day : row) {
                if (day != null && day.getState() == Day.State.SELECT) {
                    day.setState(Day.State.CURRENT_MONTH);
                }
            }
        }
        invalidate();
    }

    private Day.State stateOf(CalendarDate date, int monthDiff) {
        if (monthDiff < 0) return Day.State.PAST_MONTH;
        if (monthDiff > 0) return Day.State.NEXT_MONTH;
        return date.equals(selectedDate) ? Day.State.SELECT : Day.State.CURRENT_MONTH;
    }

    private boolean isOnPage(CalendarDate date) {
        return date != null && date.getYear() == seedDate.getYear() && date.getMonth() == seedDate.getMonth();
    }

    private int dayOfWeekIndex(CalendarDate date) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(date.getYear(), date.getMonth() - 1, date.getDay());
        int sundayFirst = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return weekStart == CalendarComponent.WeekStart.Sunday ? sundayFirst : (sundayFirst + 6) % 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Day[] row : days) {
            for (Day day : row) {
                if (day != null) dayRenderer.drawDay(canvas, day);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) return false;
        int col = (int) (event.getX() / (getWidth() / (float) CalendarConstants.DAYS_PER_WEEK));
        int row = (int) (event.getY() / (getHeight() / (float) CalendarConstants.MAX_WEEK_ROWS));
        if (row < 0 || row >= CalendarConstants.MAX_WEEK_ROWS || col < 0 || col >= CalendarConstants.DAYS_PER_WEEK) return false;
        Day day = days[row][col];
        if (day == null) return false;
        CalendarDate date = day.getDate();
        boolean otherMonth = day.getState() == Day.State.PAST_MONTH || day.getState() == Day.State.NEXT_MONTH;
        if (!otherMonth) {
            onAdapterSelectListener.cancelSelectState();
            seedDate = date;
            if (calendarType == CalendarComponent.CalendarType.MONTH) selectedRowIndex = row;
            day.setState(Day.State.SELECT);
        }
        selectedDate = date;
        onAdapterSelectListener.updateSelectState();
        if (otherMonth) {
            onSelectDateListener.onOtherMonthSelected(day.getState() == Day.State.PAST_MONTH ? -1 : 1);
        }
        onSelectDateListener.onDateSelected(date);
        invalidate();
        return true;
    }
}

/*
 * showDate fills a grid of Day cells, 6x7 for a month or 1x7 for a week. The grid starts at the
 * first-column weekday on or before the 1st of the seed month, or on or before the seed date in
 * week mode. onDraw hands each cell to the renderer on a translated, clipped canvas. Each Day's
 * state is fixed when the grid is built, so a new selection shows only after another showDate,
 * which the adapter's updateSelectState triggers. A tap is a DOWN followed by an UP within touch
 * slop.
 */
package com.jalnero.assistant.ui.widget.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalnero.assistant.ui.widget.calendar.component.CalendarComponent;
import com.jalnero.assistant.ui.widget.calendar.interf.IDayRenderer;
import com.jalnero.assistant.ui.widget.calendar.interf.OnAdapterSelectListener;
import com.jalnero.assistant.ui.widget.calendar.interf.OnSelectDateListener;
import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate;

/**
 * One page of the MonthPager: the six week rows of the seed date's month, or only the week row
 * holding the seed date. A tap selects a day and reports it.
 */
@SuppressLint("ViewConstructor")
public class Calendar extends View {

    /**
     * Six rows cover any month: at most 6 days before the 1st plus 31 days fit in 42 cells.
     */
    public static final int ROWS = 6;
    public static final int COLUMNS = 7;

    private final OnSelectDateListener onSelectDateListener;
    private final CalendarComponent.WeekStart weekStart;
    private final IDayRenderer dayRenderer;
    private OnAdapterSelectListener onAdapterSelectListener;
    private CalendarComponent.CalendarType calendarType = CalendarComponent.CalendarType.MONTH;
    private CalendarDate seedDate = new CalendarDate();
    /**
     * Null until the first showDate; comparisons against it go through CalendarDate.equals, which
     * returns false for null.
     */
    private CalendarDate selectedDate;
    /**
     * Only the first rowCount() rows are read; week mode fills only row 0.
     */
    private final Day[][] days = new Day[ROWS][COLUMNS];
    private final int touchSlop;
    private float downX;
    private float downY;

    public Calendar(Context context, OnSelectDateListener onSelectDateListener,
                    CalendarComponent.WeekStart weekStart, IDayRenderer dayRenderer) {
        super(context);
        this.onSelectDateListener = onSelectDateListener;
        this.weekStart = weekStart;
        this.dayRenderer = dayRenderer;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAdapterSelectListener(OnAdapterSelectListener listener) {
        this.onAdapterSelectListener = listener;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    /**
     * Shows the month (or, in week mode, the week) of the seed date with the selected date marked.
     */
    public void showDate(CalendarDate seedDate, CalendarComponent.CalendarType type, CalendarDate selectedDate) {
        this.seedDate = seedDate;
        this.calendarType = type;
        this.selectedDate = selectedDate;
        java.util.Calendar cal;
        if (type == CalendarComponent.CalendarType.MONTH) {
            // Month mode starts from the 1st of the month; week mode starts from the seed date
            // itself.
            cal = new CalendarDate(seedDate.getYear(), seedDate.getMonth(), 1).toCalendar();
        } else {
            cal = seedDate.toCalendar();
        }
        // Steps back to the first-column weekday. For example, with Monday first and the 1st on a
        // Wednesday, columnOf returns 2 and the grid starts on the Monday two days earlier.
        cal.add(java.util.Calendar.DATE, -columnOf(cal));
        for (int row = 0; row < rowCount(); row++) {
            for (int col = 0; col < COLUMNS; col++) {
                CalendarDate date = CalendarDate.of(cal);
                days[row][col] = new Day(stateOf(date), date, row, col);
                cal.add(java.util.Calendar.DATE, 1);
            }
        }
        invalidate();
    }

    private int columnOf(java.util.Calendar cal) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this gives 0 for Sunday. With
        // Monday first, (0 + 6) % 7 puts Sunday in column 6 and Monday in column 0.
        int sundayFirst = cal.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        return weekStart == CalendarComponent.WeekStart.Sunday ? sundayFirst : (sundayFirst + 6) % 7;
    }

    private Day.State stateOf(CalendarDate date) {
        // The selection takes priority over the month state, so a selected day from the next month
        // is drawn as SELECT, not NEXT_MONTH.
        if (date.equals(selectedDate)) return Day.State.SELECT;
        // year * 12 + month orders months across years. For example, December 2023 gives 24288 and
        // January 2024 gives 24289, so the comparison still works over a year end.
        int monthIndex = date.getYear() * 12 + date.getMonth();
        int seedIndex = seedDate.getYear() * 12 + seedDate.getMonth();
        // Week rows never mark days as belonging to another month.
        if (calendarType == CalendarComponent.CalendarType.WEEK || monthIndex == seedIndex) {
            return Day.State.CURRENT_MONTH;
        }
        return monthIndex < seedIndex ? Day.State.PAST_MONTH : Day.State.NEXT_MONTH;
    }

    private int rowCount() {
        return calendarType == CalendarComponent.CalendarType.MONTH ? ROWS : 1;
    }

    public int getCellHeight() {
        // In week mode the single row takes the whole height, which MonthPager sets to one cell.
        return getHeight() / rowCount();
    }

    /**
     * The row of the selected date, or 0 when it is not on this page.
     */
    public int getSelectedRowIndex() {
        // A selection on a leading or trailing day from another month still matches, because the
        // grid holds those dates too.
        for (int row = 0; row < rowCount(); row++) {
            for (int col = 0; col < COLUMNS; col++) {
                if (days[row][col] != null && days[row][col].getDate().equals(selectedDate)) {
                    return row;
                }
            }
        }
        return 0;
    }

    /**
     * The first date of a row, which anchors the week shown when the pager collapses to it.
     */
    public CalendarDate getRowDate(int row) {
        // The row is clamped to the rows in use, so any index is accepted; a row not yet filled
        // falls back to the seed date.
        Day day = days[Math.max(0, Math.min(row, rowCount() - 1))][0];
        return day == null ? seedDate : day.getDate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before layout, when the cell sizes would be zero.
        if (getWidth() == 0 || getHeight() == 0) return;
        int cellWidth = getWidth() / COLUMNS;
        int cellHeight = getCellHeight();
        for (int row = 0; row < rowCount(); row++) {
            for (int col = 0; col < COLUMNS; col++) {
                if (days[row][col] == null) continue;
                // Each cell is drawn from its own (0,0) and clipped, so the renderer can take the
                // cell size from the clip bounds; restoreToCount undoes both before the next cell.
                int saveId = canvas.save();
                canvas.translate(col * cellWidth, row * cellHeight);
                canvas.clipRect(0, 0, cellWidth, cellHeight);
                dayRenderer.drawDay(canvas, days[row][col]);
                canvas.restoreToCount(saveId);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on DOWN is needed to receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that moved less than touch slop on both axes counts as a tap;
                // larger moves are treated as drags.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && getWidth() > 0 && getHeight() > 0) {
                    // Uses the DOWN point. The min() calls keep the pixels left over by integer
                    // division in the last column or row. For example, a width of 700 gives 100px
                    // columns, and x = 650 lands in column 6.
                    int col = Math.min(COLUMNS - 1, (int) (downX / (getWidth() / COLUMNS)));
                    int row = Math.min(rowCount() - 1, (int) (downY / getCellHeight()));
                    Day day = days[row][col];
                    if (day != null) onClickDay(day);
                }
                return true;
            default:
                return true;
        }
    }

    private void onClickDay(Day day) {
        // The view's own selection changes at once; the adapter then copies it to the shared
        // selection.
        selectedDate = day.getDate();
        if (onAdapterSelectListener != null) {
            onAdapterSelectListener.cancelSelectState();
        }
        if (onSelectDateListener != null) {
            onSelectDateListener.onSelectDate(day.getDate());
            // Taps on days from the previous or next month also ask to turn the page, -1 or 1. A
            // day already drawn as SELECT never triggers this, even if it belongs to another
            // month.
            if (day.getState() == Day.State.PAST_MONTH) {
                onSelectDateListener.onSelectOtherMonth(-1);
            } else if (day.getState() == Day.State.NEXT_MONTH) {
                onSelectDateListener.onSelectOtherMonth(1);
            }
        }
        if (onAdapterSelectListener != null) {
            onAdapterSelectListener.updateSelectState();
        }
    }
}

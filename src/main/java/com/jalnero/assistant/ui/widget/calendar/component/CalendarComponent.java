package com.jalnero.assistant.ui.widget.calendar.component;

/**
 * Options of the calendar views.
 */
public final class CalendarComponent {

    /**
     * The weekday of the first column.
     */
    public enum WeekStart {
        /**
         * With Monday, Sunday moves to the last column (see Calendar.columnOf).
         */
        Sunday, Monday
    }

    /**
     * A whole month, or the one week row the pager shows when collapsed.
     */
    public enum CalendarType {
        WEEK, MONTH
    }

    private CalendarComponent() {
    }
}

package com.jalnero.assistant.ui.widget.calendar.component;

/**
 * The settings of the calendar widget: on which day a week row starts, and whether a page shows a
 * month or a single week.
 */
public class CalendarComponent {

    public enum WeekStart {
        Sunday, Monday
    }

    public enum CalendarType {
        WEEK, MONTH
    }
}

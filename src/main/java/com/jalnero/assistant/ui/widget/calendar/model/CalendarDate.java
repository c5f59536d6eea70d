package com.jalnero.assistant.ui.widget.calendar.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day of the calendar widget; month runs from 1 to 12. toString gives yyyy-MM-dd, the key of
 * the mark data and the date the room list is asked for.
 */
public class CalendarDate implements Serializable {
    private int year;
    private int month;
    private int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Today.
     */
    public CalendarDate() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The same day moved by offset months, clamped to the length of the target month.
     */
    public CalendarDate modifyMonth(int offset) {
        Calendar cal = toCalendar();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, offset);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return fromCalendar(cal);
    }

    public CalendarDate modifyDay(int offset) {
        Calendar cal = toCalendar();
        cal.add(Calendar.DATE, offset);
        return fromCalendar(cal);
    }

    public CalendarDate modifyWeek(int offset) {
        return modifyDay(offset * 7);
    }

    public boolean equals(CalendarDate date) {
        return date != null && year == date.year && month == date.month && day == date.day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    private Calendar toCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal;
    }

    private static CalendarDate fromCalendar(Calendar cal) {
        return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }
}

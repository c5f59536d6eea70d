/*
 * Stores a day as plain year, month and day fields. All date arithmetic converts to
 * java.util.Calendar and back, so the results come out normalised. Shifts return new objects, and
 * only setDay changes an existing one. Two dates are equal when all three fields match.
 */
package com.jalnero.assistant.ui.widget.calendar.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One day of the calendar views; months run from 1 to 12.
 */
public class CalendarDate implements Serializable {

    private int year;
    private int month;
    private int day;

    /**
     * Today.
     */
    public CalendarDate() {
        Calendar cal = Calendar.getInstance();
        this.year = cal.get(Calendar.YEAR);
        // java.util.Calendar counts months from 0, hence the +1 here and the -1 in toCalendar.
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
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

    public void setDay(int day) {
        this.day = day;
    }

    public Calendar toCalendar() {
        Calendar cal = Calendar.getInstance();
        // clear() resets the time fields, so the result is midnight of that date.
        cal.clear();
        cal.set(year, month - 1, day);
        return cal;
    }

    public static CalendarDate of(Calendar cal) {
        return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDate modifyDay(int days) {
        Calendar cal = toCalendar();
        // add() rolls over month and year ends; for example, 31 December plus one day gives 1
        // January of the next year.
        cal.add(Calendar.DATE, days);
        return of(cal);
    }

    public CalendarDate modifyWeek(int weeks) {
        return modifyDay(weeks * 7);
    }

    /**
     * The same day in another month, kept inside that month (e.g. 31 January plus one month gives
     * 28 or 29 February).
     */
    public CalendarDate modifyMonth(int months) {
        Calendar cal = toCalendar();
        cal.add(Calendar.MONTH, months);
        return of(cal);
    }

    /**
     * This overload is also used by equals(Object); a null argument gives false.
     */
    public boolean equals(CalendarDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CalendarDate && equals((CalendarDate) other);
    }

    @Override
    public int hashCode() {
        // Equal dates always give equal hashes. For example, 2024/7/3 gives (24288 + 7) * 31 + 3 =
        // 753148.
        return (year * 12 + month) * 31 + day;
    }

    /**
     * year/month/day without padding, e.g. 2024/7/3 (CalendarUtils parses this form).
     */
    @Override
    public String toString() {
        return year + "/" + month + "/" + day;
    }
}

/*
 * Fixed calendar grid sizes and the scroll animation duration constant.
 */
package calendar;

public class CalendarConstants {

    public static final int DAYS_PER_WEEK = 7;
    public static final int MAX_WEEK_ROWS = 6;

    public static final int SCROLL_DURATION = 1000;

}

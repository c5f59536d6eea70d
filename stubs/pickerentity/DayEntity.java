// Stand-in for the wheel picker's day value (package pickerentity, used with the app's DayPicker):
// a calendar day in local time.
package pickerentity;

import java.util.Calendar;

public class DayEntity {
    private final int year;
    private final int month;
    private final int day;

    public DayEntity(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static DayEntity now() {
        return fromMillis(System.currentTimeMillis());
    }

    public static DayEntity fromMillis(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return new DayEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    /** Local midnight of the day. */
    public long toTimeInMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }
}

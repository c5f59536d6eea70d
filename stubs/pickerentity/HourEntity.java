// Stand-in for the wheel picker's hour value (package pickerentity, used with the app's
// HourPicker): a calendar day and an hour of it, in local time.
package pickerentity;

import java.util.Calendar;

public class HourEntity {
    private final DayEntity day;
    private final int hour;

    public HourEntity(DayEntity day, int hour) {
        this.day = day;
        this.hour = hour;
    }

    public static HourEntity now() {
        return fromMillis(System.currentTimeMillis());
    }

    public static HourEntity fromMillis(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return new HourEntity(DayEntity.fromMillis(timeInMillis), c.get(Calendar.HOUR_OF_DAY));
    }

    public DayEntity getDay() { return day; }

    public int getHour() { return hour; }

    /** The start of the hour. */
    public long toTimeInMillis() {
        return day.toTimeInMillis() + hour * 3600_000L;
    }
}

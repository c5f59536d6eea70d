// Stand-in for the wheel picker's day listener (package pickerlistener, used with the app's
// DayPicker): the chosen day (local midnight) and whether the morning half was chosen.
package pickerlistener;

public interface OnDaySelectedListener {
    void onDaySelected(long timeInMillis, boolean isAnteMeridiem);
}

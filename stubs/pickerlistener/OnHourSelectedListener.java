// Stand-in for the wheel picker's hour listener (package pickerlistener, used with the app's
// HourPicker): the start of the chosen hour.
package pickerlistener;

public interface OnHourSelectedListener {
    void onHourSelected(long timeInMillis);
}

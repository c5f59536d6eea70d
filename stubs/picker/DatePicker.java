// Stand-in for the wheel picker's date-picker contract (package picker; AndroidWheelPicker-style
// IWheelDatePicker) that the app's WheelDatePicker implements and its dialog hands to listeners.
package picker;

import java.text.SimpleDateFormat;
import java.util.Date;

public interface DatePicker {
    Date getDate();

    void setItemTextSize(float size);

    void setTextSizeWithUnit(int unit, float size);

    void setSelectPositionByDate(Date date);

    /** The selected date in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd EEEE". */
    default String format(String pattern) {
        return new SimpleDateFormat(pattern).format(getDate());
    }
}

// Stand-in for the wheel picker's date-picker contract (package picker; AndroidWheelPicker-style
// IWheelDatePicker) that the app's WheelDatePicker implements and its dialog hands to listeners.
package picker;

import java.util.Date;

public interface DatePicker {
    Date getDate();

    void setItemTextSize(float size);

    void setTextSizeWithUnit(int unit, float size);

    void setSelectPositionByDate(Date date);
}

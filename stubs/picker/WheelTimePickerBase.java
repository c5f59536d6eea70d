// Stand-in for the wheel picker's time-picker contract (package picker) that the app's
// WheelTimePicker implements and its dialog hands to listeners.
package picker;

import java.util.Date;

public interface WheelTimePickerBase {
    void setItemTextSize(float size);

    void setTextSizeWithUnit(int unit, float size);

    void setSelectPositionByDate(Date date);

    void setShowSecond(boolean showSecond);
}

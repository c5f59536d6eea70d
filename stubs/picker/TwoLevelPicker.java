// Stand-in for the wheel picker's two-level picker contract (package picker) that the app's
// WheelTwoPicker implements and its dialogs hand to listeners.
package picker;

import com.jalnero.assistant.model.bean.WorkTypeChild;
import com.jalnero.assistant.model.bean.WorkTypeData;

public interface TwoLevelPicker {
    void setTextSizeWithUnit(int unit, float size);

    void setItemTextSize(float size);

    WorkTypeData getProvince();

    WorkTypeChild getCity();

    void setSelectPositionByCode(String code);
}

// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker.widget) OptionWheelLayout: one
// wheel over a list of options, each shown by its toString().
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionWheelLayout extends BaseWheelLayout {
    private final NumberPicker wheel;
    private List<?> data = new ArrayList<>();

    public OptionWheelLayout(Context context) {
        super(context);
        wheel = addWheel();
    }

    public void setData(List<?> data, int position) {
        this.data = data == null ? new ArrayList<>() : data;
        List<String> labels = new ArrayList<>();
        for (Object item : this.data) labels.add(String.valueOf(item));
        setLabels(wheel, labels, position);
    }

    public void setDefaultPosition(int position) {
        if (position >= 0 && position < data.size()) wheel.setValue(position);
    }

    public int getCurrentPosition() {
        return data.isEmpty() ? -1 : wheel.getValue();
    }

    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(wheel.getValue());
    }
}

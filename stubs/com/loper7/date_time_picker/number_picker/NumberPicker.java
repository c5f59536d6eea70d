// Stand-in for DateTimePicker (com.loper7.date_time_picker.number_picker) NumberPicker: the wheel
// view type the date pickers are attached to.
package com.loper7.date_time_picker.number_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

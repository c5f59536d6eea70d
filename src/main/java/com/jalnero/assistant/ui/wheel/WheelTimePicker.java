/*
 * A time chooser of three independent wheels in which each row position equals its value, so hour
 * row 14 is 14 o'clock and minute row 5 is minute 5. setSelectPositionByDate copies a Date's hour,
 * minute and second onto the wheels without notifying the listener. Scrolling any wheel only
 * forwards to the outside listener, since no wheel depends on another.
 */
package com.jalnero.assistant.ui.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.WheelTimePickerBase;

/**
 * Hour, minute and (optionally shown) second wheels side by side; the listener hears every
 * change made by scrolling.
 */
public class WheelTimePicker extends LinearLayout implements WheelTimePickerBase {
    public WheelPicker hourPicker;
    public WheelPicker minutePicker;
    public WheelPicker secondPicker;
    private OnWheelScrollChangeListener scrollListener;

    public WheelTimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        hourPicker = addPicker(24, "时");
        minutePicker = addPicker(60, "分");
        secondPicker = addPicker(60, "秒");
        setSelectPositionByDate(new Date());
    }

    private WheelPicker addPicker(int count, String unit) {
        WheelPicker picker = new WheelPicker(getContext());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows read like 00时 to 23时: two digits followed by the unit.
            list.add(String.format("%02d%s", i, unit));
        }
        picker.setData(list);
        picker.setOnWheelScrollChangeListener(new WheelPicker.OnWheelScrollChangeListener() {
            @Override
            public void onWheelScroll(WheelPickerView wheelView) {
                if (scrollListener != null) {
                    scrollListener.onWheelScroll(WheelTimePicker.this);
                }
            }
        });
        // Equal weights with zero width split the row evenly among the visible wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    @Override
    public void setSelectPositionByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY gives 0 to 23, matching the 24 hour rows.
        hourPicker.setSelectedItemPosition(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setSelectedItemPosition(calendar.get(Calendar.MINUTE));
        // The second is set even while its wheel is hidden.
        secondPicker.setSelectedItemPosition(calendar.get(Calendar.SECOND));
    }

    @Override
    public void setShowSecond(boolean showSecond) {
        // GONE takes the wheel out of the layout, so hour and minute share the width.
        secondPicker.setVisibility(showSecond ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setItemTextSize(float size) {
        hourPicker.setItemTextSize(size);
        minutePicker.setItemTextSize(size);
        secondPicker.setItemTextSize(size);
    }

    @Override
    public void setTextSizeWithUnit(int unit, float size) {
        hourPicker.setTextSizeWithUnit(unit, size);
        minutePicker.setTextSizeWithUnit(unit, size);
        secondPicker.setTextSizeWithUnit(unit, size);
    }

    public void setOnWheelScrollChangeListener(OnWheelScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    public interface OnWheelScrollChangeListener {
        void onWheelScroll(WheelTimePickerBase wheelView);
    }
}

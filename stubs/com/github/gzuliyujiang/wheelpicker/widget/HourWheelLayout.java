// Stand-in for AndroidPicker-style wheels (com.github.gzuliyujiang.wheelpicker.widget): a day wheel
// and an hour wheel (00-23), for the app's HourPicker.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import pickerentity.HourEntity;

public class HourWheelLayout extends BaseWheelLayout {
    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private long firstDayMillis;

    public HourWheelLayout(Context context) {
        super(context);
        dayWheel = addWheel();
        hourWheel = addWheel();
        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) hours.add((h < 10 ? "0" : "") + h + ":00");
        setLabels(hourWheel, hours, 0);
        setDefaultValue(HourEntity.now());
    }

    public void setDefaultValue(HourEntity value) {
        firstDayMillis = DayWheelLayout.fillDays(dayWheel, value.getDay());
        hourWheel.setValue(value.getHour());
    }

    /** The start of the chosen hour of the chosen day. */
    public long getSelectedMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(DayWheelLayout.dayAt(firstDayMillis, dayWheel.getValue()));
        c.set(java.util.Calendar.HOUR_OF_DAY, hourWheel.getValue());
        return c.getTimeInMillis();
    }
}

// Stand-in for AndroidPicker-style wheels (com.github.gzuliyujiang.wheelpicker.widget): a day wheel
// (a year either side of the default day) and a morning/afternoon wheel, for the app's DayPicker.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pickerentity.DayEntity;

public class DayWheelLayout extends BaseWheelLayout {
    static final int RANGE_DAYS = 366;
    private final NumberPicker dayWheel;
    private final NumberPicker halfWheel;
    private long firstDayMillis;

    public DayWheelLayout(Context context) {
        super(context);
        dayWheel = addWheel();
        halfWheel = addWheel();
        setLabels(halfWheel, Arrays.asList("上午", "下午"), 0);
        setDefaultValue(DayEntity.now(), true);
    }

    /** Days from a year before to a year after the given day, labelled yyyy-MM-dd. */
    static long fillDays(NumberPicker wheel, DayEntity day) {
        long first = DayEntity.fromMillis(day.toTimeInMillis() - RANGE_DAYS * 86400_000L).toTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i <= 2 * RANGE_DAYS; i++) labels.add(format.format(dayAt(first, i)));
        setLabels(wheel, labels, RANGE_DAYS);
        return first;
    }

    /** Local midnight of the index-th day after first (DST-safe). */
    static long dayAt(long first, int index) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(first);
        c.add(java.util.Calendar.DAY_OF_MONTH, index);
        return c.getTimeInMillis();
    }

    public void setDefaultValue(DayEntity day, boolean isAnteMeridiem) {
        firstDayMillis = fillDays(dayWheel, day);
        halfWheel.setValue(isAnteMeridiem ? 0 : 1);
    }

    public long getSelectedDayMillis() {
        return dayAt(firstDayMillis, dayWheel.getValue());
    }

    public boolean isAnteMeridiem() {
        return halfWheel.getValue() == 0;
    }
}

/*
 * A date chooser of three wheels whose row positions map straight onto Calendar fields. Year row i
 * is startYear + i, month row i is Calendar month i (January is 0) and day row i is day i + 1.
 * getDate and setSelectPositionByDate convert with these offsets, and fillDays keeps the day
 * wheel's length in step with the chosen year and month.
 */
package com.jalnero.assistant.ui.wheel;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.DatePicker;

/**
 * Year, month and day wheels side by side; the day wheel always holds the days of the selected
 * month. The listener hears every change made by scrolling.
 */
public class WheelDatePicker extends LinearLayout implements DatePicker {
    public WheelPicker yearPicker;
    public WheelPicker monthPicker;
    public WheelPicker dayPicker;
    /**
     * The default range is 1900 to 2100 inclusive, which gives 201 year rows.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    private OnWheelScrollListener scrollListener;

    public WheelDatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker();
        monthPicker = addPicker();
        dayPicker = addPicker();
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(String.format("%02d月", m));
        }
        monthPicker.setData(months);
        // Years are filled before today is selected, because the year position is clamped to the
        // rows present.
        fillYears();
        setSelectPositionByDate(new Date());
        WheelPicker.OnWheelScrollChangeListener listener = new WheelPicker.OnWheelScrollChangeListener() {
            @Override
            public void onWheelScroll(WheelPickerView wheelView) {
                // A year or month change can change the month's length; a day change cannot.
                if (wheelView != dayPicker) {
                    fillDays();
                }
                if (scrollListener != null) {
                    scrollListener.onWheelScroll(WheelDatePicker.this);
                }
            }
        };
        yearPicker.setOnWheelScrollChangeListener(listener);
        monthPicker.setOnWheelScrollChangeListener(listener);
        dayPicker.setOnWheelScrollChangeListener(listener);
    }

    private WheelPicker addPicker() {
        WheelPicker picker = new WheelPicker(getContext());
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void fillYears() {
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y + "年");
        }
        yearPicker.setData(years);
    }

    /** Rebuilds the day wheel for the selected year and month, keeping the day where it exists. */
    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear resets the time fields so only the year, month and day set here count. E.g. year
        // row 124 and month row 1 give February 2024, with 29 days.
        calendar.set(startYear + yearPicker.getCurrentItemPosition(), monthPicker.getCurrentItemPosition(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            list.add(String.format("%02d日", d));
        }
        // setData keeps the day index if it fits and otherwise takes the last row: day 31 moved to
        // February 2023 becomes day 28.
        dayPicker.setData(list);
    }

    /** Keeps the selected date when it lies within the new range. */
    public void setYearRange(int startYear, int endYear) {
        // Read before the fields change, since getDate adds startYear to the year position. A date
        // outside the new range lands on the first or last year.
        Date selected = getDate();
        this.startYear = startYear;
        this.endYear = endYear;
        fillYears();
        setSelectPositionByDate(selected);
    }

    @Override
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + yearPicker.getCurrentItemPosition(), monthPicker.getCurrentItemPosition(),
                dayPicker.getCurrentItemPosition() + 1);
        // The time of day is midnight, because clear zeroed it.
        return calendar.getTime();
    }

    @Override
    public void setSelectPositionByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearPicker.setSelectedItemPosition(calendar.get(Calendar.YEAR) - startYear);
        monthPicker.setSelectedItemPosition(calendar.get(Calendar.MONTH));
        // The day wheel is rebuilt for the new month before the day is selected; otherwise day 31
        // could be clamped against a shorter old month.
        fillDays();
        dayPicker.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Override
    public void setItemTextSize(float size) {
        yearPicker.setItemTextSize(size);
        monthPicker.setItemTextSize(size);
        dayPicker.setItemTextSize(size);
    }

    @Override
    public void setTextSizeWithUnit(int unit, float size) {
        yearPicker.setTextSizeWithUnit(unit, size);
        monthPicker.setTextSizeWithUnit(unit, size);
        dayPicker.setTextSizeWithUnit(unit, size);
    }

    public void setOnWheelScrollChangeListener(OnWheelScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnWheelScrollListener {
        void onWheelScroll(DatePicker picker);
    }
}

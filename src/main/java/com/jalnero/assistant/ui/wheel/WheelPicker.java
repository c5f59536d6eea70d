/*
 * Adapts the platform NumberPicker into a wheel of strings. The row positions are the picker's
 * values from 0 to size minus one, and the strings are its displayed values. setData and
 * setSelectedItemPosition clamp the position into that range, and the value change callback is
 * relayed to the item and scroll listeners. Text size and colour reach the platform widget only on
 * API 29 and later.
 */
package com.jalnero.assistant.ui.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of texts, drawn by the platform NumberPicker. Selecting a row by scrolling tells both
 * listeners; setSelectedItemPosition moves the wheel without telling them. The curve, atmosphere,
 * curtain, indicator, alignment, spacing and typeface settings are kept but the platform wheel
 * draws its own look.
 */
public class WheelPicker extends NumberPicker implements WheelPickerView {
    private List<String> data = new ArrayList<>();
    private int visibleItemCount = 7;
    private int itemTextColor;
    private int selectedItemTextColor;
    private boolean curved;
    private boolean atmospheric;
    private boolean curtain;
    private int curtainColor;
    private boolean indicator;
    private int indicatorColor;
    private int itemAlign;
    private int itemSpace;
    private Typeface typeface;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelScrollChangeListener scrollChangeListener;

    public WheelPicker(Context context) {
        super(context);
        // Keeps the inner text field from taking focus, so no keyboard opens for it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The wheel stops at its first and last rows instead of wrapping round.
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // With empty data the range is still 0 to 0, so the index is checked before data
                // is read.
                if (itemSelectedListener != null && newVal < data.size()) {
                    itemSelectedListener.onItemSelected(WheelPicker.this, data.get(newVal), newVal);
                }
                if (scrollChangeListener != null) {
                    scrollChangeListener.onWheelScroll(WheelPicker.this);
                }
            }
        });
        setData(data);
    }

    /**
     * Replaces the rows; the selection stays at its index when that index still exists, otherwise
     * it moves to the last row.
     */
    public void setData(List<String> list) {
        // The list is copied, so later changes to the caller's list do not change the rows.
        data = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        // Read before the range changes so the old index can be kept.
        int position = getValue();
        // Displayed values are cleared before the range changes, so the old array never meets a
        // range of a different size.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        if (!data.isEmpty()) {
            setDisplayedValues(data.toArray(new String[0]));
        }
        // E.g. old index 5 with 3 rows becomes 2; with no rows, min(5, -1) is -1 and max lifts it
        // to 0.
        setValue(Math.max(0, Math.min(position, data.size() - 1)));
    }

    @Override
    public List<String> getData() {
        return data;
    }

    @Override
    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        // setValue does not call the value change listener, so moving the wheel here notifies no
        // listener.
        setValue(Math.max(0, Math.min(position, data.size() - 1)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnWheelScrollChangeListener(OnWheelScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public void setItemTextSize(float size) {
        // NumberPicker.setTextSize exists from API 29, and below that the size is ignored. The
        // value is in pixels.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextSize(size);
        }
    }

    public void setTextSizeWithUnit(int unit, float size) {
        // E.g. 16 with COMPLEX_UNIT_SP becomes 16 times the display's scaled density, in pixels.
        setItemTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
    }

    public void setItemTextColor(int color) {
        this.itemTextColor = color;
        // The platform wheel has one text colour, so a selected colour, once set to non-zero,
        // takes precedence over this one.
        if (Build.VERSION.SDK_INT >= 29 && selectedItemTextColor == 0) {
            setTextColor(color);
        }
    }

    public void setSelectedItemTextColor(int color) {
        this.selectedItemTextColor = color;
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    public void setVisibleItemCount(int count) {
        this.visibleItemCount = count;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
    }

    public void setCurtain(boolean curtain) {
        this.curtain = curtain;
    }

    public void setCurtainColor(int curtainColor) {
        this.curtainColor = curtainColor;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setItemAlign(int align) {
        this.itemAlign = align;
    }

    public void setItemSpace(int space) {
        this.itemSpace = space;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelScrollChangeListener {
        void onWheelScroll(WheelPickerView wheelView);
    }
}

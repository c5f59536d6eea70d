// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker.widget) BaseWheelLayout: a row of
// wheels (android NumberPickers here) with the styling setters the pickers are given.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class BaseWheelLayout extends LinearLayout {
    protected float textSize;
    protected int textColor;
    protected float selectedTextSize;
    protected int selectedTextColor;
    protected int indicatorColor;
    protected boolean curtainEnabled;
    protected int curtainColor;
    protected int curtainCorner;
    protected float curtainRadius;

    public BaseWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Shows the labels on the wheel and keeps the selection within them. */
    protected static void setLabels(NumberPicker wheel, List<String> labels, int position) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.size() - 1));
        if (!labels.isEmpty()) wheel.setDisplayedValues(labels.toArray(new String[0]));
        wheel.setValue(Math.max(0, Math.min(position, labels.size() - 1)));
    }

    private void applyText() {
        // NumberPicker gained text colour and size setters in API 29; below that, these setters
        // have no visible effect.
        if (Build.VERSION.SDK_INT < 29) return;
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof NumberPicker)) continue;
            NumberPicker wheel = (NumberPicker) getChildAt(i);
            // Every item gets one colour and size, whereas the library styles the selected item
            // apart.
            if (selectedTextColor != 0 || textColor != 0) wheel.setTextColor(selectedTextColor != 0 ? selectedTextColor : textColor);
            if (selectedTextSize > 0 || textSize > 0) wheel.setTextSize(selectedTextSize > 0 ? selectedTextSize : textSize);
        }
    }

    public void setTextSize(float textSize) { this.textSize = textSize; applyText(); }

    public void setTextColor(int textColor) { this.textColor = textColor; applyText(); }

    public void setSelectedTextSize(float selectedTextSize) { this.selectedTextSize = selectedTextSize; applyText(); }

    public void setSelectedTextColor(int selectedTextColor) { this.selectedTextColor = selectedTextColor; applyText(); }

    /**
     * Indicator and curtain values are only stored and never drawn, unlike the library.
     */
    public void setIndicatorColor(int indicatorColor) { this.indicatorColor = indicatorColor; }

    public void setCurtainEnabled(boolean curtainEnabled) { this.curtainEnabled = curtainEnabled; }

    public void setCurtainColor(int curtainColor) { this.curtainColor = curtainColor; }

    public void setCurtainCorner(int curtainCorner) { this.curtainCorner = curtainCorner; }

    public void setCurtainRadius(float curtainRadius) { this.curtainRadius = curtainRadius; }
}

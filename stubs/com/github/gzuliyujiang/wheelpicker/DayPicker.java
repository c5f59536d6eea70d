// Stand-in for the app's AndroidPicker addition (com.github.gzuliyujiang.wheelpicker) DayPicker: a
// modal dialog choosing a day and its morning or afternoon half.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.widget.DayWheelLayout;

import pickerlistener.OnDaySelectedListener;

public class DayPicker extends ModalDialog {
    private DayWheelLayout wheelLayout;
    private final OnDaySelectedListener listener;

    public DayPicker(Activity activity, int style, OnDaySelectedListener listener) {
        super(activity, style);
        this.listener = listener;
    }

    @Override
    protected View createBodyView(ViewGroup rootView) {
        wheelLayout = new DayWheelLayout(activity);
        return wheelLayout;
    }

    public DayWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    @Override
    protected boolean onOk() {
        if (listener != null) listener.onDaySelected(wheelLayout.getSelectedDayMillis(), wheelLayout.isAnteMeridiem());
        return false;
    }

    @Override
    protected void onCancel() {
    }
}

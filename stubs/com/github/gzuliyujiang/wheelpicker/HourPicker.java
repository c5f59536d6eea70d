// Stand-in for the app's AndroidPicker addition (com.github.gzuliyujiang.wheelpicker) HourPicker: a
// modal dialog choosing a day and an hour of it.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.widget.HourWheelLayout;

import pickerlistener.OnHourSelectedListener;

public class HourPicker extends ModalDialog {
    private HourWheelLayout wheelLayout;
    private final OnHourSelectedListener listener;

    public HourPicker(Activity activity, int style, OnHourSelectedListener listener) {
        super(activity, style);
        this.listener = listener;
    }

    @Override
    protected View createBodyView(ViewGroup rootView) {
        wheelLayout = new HourWheelLayout(activity);
        return wheelLayout;
    }

    public HourWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    @Override
    protected boolean onOk() {
        if (listener != null) listener.onHourSelected(wheelLayout.getSelectedMillis());
        return false;
    }

    @Override
    protected void onCancel() {
    }
}

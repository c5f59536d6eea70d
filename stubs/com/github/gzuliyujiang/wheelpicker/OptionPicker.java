// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker) OptionPicker: a modal dialog
// with one wheel of options; OK reports the chosen position and item.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.gzuliyujiang.dialog.DialogColor;
import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

import java.util.List;

public class OptionPicker extends ModalDialog {
    private OptionWheelLayout wheelLayout;
    private OnOptionPickedListener onOptionPickedListener;

    public OptionPicker(Activity activity, int style, DialogColor color) {
        super(activity, style, color);
    }

    @Override
    protected View createBodyView(ViewGroup rootView) {
        wheelLayout = new OptionWheelLayout(activity);
        return wheelLayout;
    }

    public void setData(List<?> data) {
        wheelLayout.setData(data, 0);
    }

    public void setDefaultPosition(int position) {
        wheelLayout.setDefaultPosition(position);
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        this.onOptionPickedListener = listener;
    }

    public OptionWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    @Override
    protected boolean onOk() {
        if (onOptionPickedListener != null && wheelLayout.getCurrentPosition() >= 0) {
            onOptionPickedListener.onOptionPicked(wheelLayout.getCurrentPosition(), wheelLayout.getCurrentItem());
        }
        return false;
    }

    @Override
    protected void onCancel() {
    }
}

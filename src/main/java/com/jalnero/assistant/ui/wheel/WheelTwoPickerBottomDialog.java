/*
 * Shows a two-level wheel picker, built from a list of WorkTypeData, in a dialog pinned to the
 * bottom of the screen. The constructor inflates the layout, places a WheelTwoPicker in its
 * content frame and wires the cancel and confirm buttons. Confirm dismisses the dialog and hands
 * the picker to an optional listener. Wheel scrolls are forwarded to a second optional listener.
 */
package com.jalnero.assistant.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.jalnero.assistant.R;
import com.jalnero.assistant.model.bean.WorkTypeData;

import java.util.List;

import picker.TwoLevelPicker;

public class WheelTwoPickerBottomDialog extends Dialog {
    private TextView tvTitle;
    private WheelTwoPicker wheelAreaPicker;
    /**
     * Optional and null until setOnPickerAreaListener is called; while null, confirm only
     * dismisses the dialog.
     */
    private OnPickerAreaListener mOnPickerAreaListener;
    /**
     * Optional receiver of scroll events relayed from the picker; while null, scrolls are ignored.
     */
    private OnWheelScrollChangedListener onWheelScrollChangedListener;

    public WheelTwoPickerBottomDialog(@NonNull Context context, List<WorkTypeData> list) {
        this(context, R.style.Dialog, list);
    }

    /**
     * Private, so callers always get the R.style.Dialog theme through the public constructor.
     */
    private WheelTwoPickerBottomDialog(@NonNull Context context, @StyleRes int themeResId, List<WorkTypeData> list) {
        super(context, themeResId);
        initializer(list);
    }

    /**
     * Builds the view tree once for each dialog; every other method relies on wheelAreaPicker and
     * tvTitle being non-null once construction has finished.
     */
    private void initializer(List<WorkTypeData> list) {
        setContentView(R.layout.include_wheel_picker_dialog);
        FrameLayout flContent = findViewById(R.id.fl_content);
        wheelAreaPicker = new WheelTwoPicker(getContext(), list);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        flContent.addView(wheelAreaPicker, params);
        // tvTitle must be assigned before setTitle, because Dialog.setTitle(int) resolves the
        // string and calls the overridden setTitle(CharSequence), which writes to tvTitle.
        tvTitle = findViewById(R.id.tv_title);
        setTitle(R.string.select_province_city_area);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the listener still gets the same picker instance
                // and can read its selection after that.
                dismiss();
                if (null != mOnPickerAreaListener) {
                    mOnPickerAreaListener.onPickerArea(wheelAreaPicker);
                }
            }
        });
        // Reads onWheelScrollChangedListener at the moment of each scroll, so a listener attached
        // after construction still receives events.
        wheelAreaPicker.setOnWheelScrollChangeListener(new WheelTwoPicker.OnWheelScrollListener() {
            @Override
            public void onWheelScroll(TwoLevelPicker wheelAreaPicker) {
                if (null != onWheelScrollChangedListener) {
                    onWheelScrollChangedListener.onWheelScrollChanged(wheelAreaPicker);
                }
            }
        });
    }

    @Override
    public void show() {
        // Runs after super.show() on every call: it sets bottom gravity, full width and the bottom
        // animation style on the dialog window.
        super.show();
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setWindowAnimations(R.style.dialogWindowAnimBottom);
            window.setGravity(Gravity.BOTTOM);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * set the selected position by code
     *
     * @param areaCode the code
     */
    public void setSelectPositionByCode(String areaCode) {
        // A null or empty code is ignored and leaves the current selection as it was.
        if (!TextUtils.isEmpty(areaCode)) {
            wheelAreaPicker.setSelectPositionByCode(areaCode);
        }
    }

    /**
     * Overridden so titles go to the layout's own tv_title view, not to the window title.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        tvTitle.setText(title);
    }


    public void setItemTextSize(float pixelPerScreen) {
        wheelAreaPicker.setItemTextSize(pixelPerScreen);
    }

    /**
     * Passes select and the size straight to setTextSizeWithUnit; the picker decides what they
     * mean.
     */
    public void setItemTextSize(int select, float pixelPerScreen) {
        wheelAreaPicker.setTextSizeWithUnit(select, pixelPerScreen);
    }
    public void setOnPickerAreaListener(WheelTwoPickerBottomDialog.OnPickerAreaListener onPickerAreaListener) {
        mOnPickerAreaListener = onPickerAreaListener;
    }

    public interface OnPickerAreaListener {
        void onPickerArea(TwoLevelPicker wheelAreaPicker);
    }

    public interface OnWheelScrollChangedListener {
        void onWheelScrollChanged(TwoLevelPicker wheelAreaPicker);
    }
    public void setOnWheelScrollChangedListener(OnWheelScrollChangedListener onWheelScrollChangedListener) {
        this.onWheelScrollChangedListener = onWheelScrollChangedListener;
    }
}

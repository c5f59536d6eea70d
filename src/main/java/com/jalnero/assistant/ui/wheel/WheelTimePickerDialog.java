/*
 * Shows a bottom-anchored dialog wrapping one WheelTimePicker, which is built in the constructor
 * along with a default title taken from a string resource. Cancel and confirm both dismiss the
 * dialog, and confirm then passes the whole picker to the listener, which reads the chosen time
 * from it. Each scroll change is passed on in the same way. The remaining setters pass their
 * values to the picker, and setSelectedDate ignores null.
 */
package com.jalnero.assistant.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.jalnero.assistant.R;

import picker.WheelTimePickerBase;

import java.util.Date;

public class WheelTimePickerDialog extends Dialog {

    public WheelTimePicker wheelTimePicker;
    public TextView titleView;

    public OnConfirmListener confirmListener;
    public OnScrollListener scrollListener;

    public WheelTimePickerDialog(@NonNull Context context) {
        this(context, R.style.Dialogs);
    }

    public WheelTimePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Building the views in the constructor means wheelTimePicker and titleView are assigned
        // before any setter can be called.
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.include_wheel_picker_dialog);

        FrameLayout frameLayout = findViewById(R.id.fl_content);
        wheelTimePicker = new WheelTimePicker(getContext());
        frameLayout.addView(wheelTimePicker, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // titleView has to be assigned before the setTitle call below, because
        // Dialog.setTitle(int) ends in this class's override, which writes to titleView.
        titleView = findViewById(R.id.tv_title);
        setTitle(R.string.select_time);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and no value of its own is passed; the listener
                // reads the selection from the picker it receives.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(wheelTimePicker);
                }
            }
        });

        wheelTimePicker.setOnWheelScrollChangeListener(new WheelTimePicker.OnWheelScrollChangeListener() {
            @Override
            public void onWheelScroll(WheelTimePickerBase wheelView) {
                if (scrollListener != null) {
                    scrollListener.onScroll(wheelView);
                }
            }
        });
    }

    public void setItemTextSize(float textSize) {
        wheelTimePicker.setItemTextSize(textSize);
    }

    public void setTextSize(int unit, float size) {
        wheelTimePicker.setTextSizeWithUnit(unit, size);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setSelectedDate(Date date) {
        // A null date is ignored, which leaves the wheel positions as they were.
        if (date != null) {
            wheelTimePicker.setSelectPositionByDate(date);
        }
    }

    public void setShowSecond(boolean showSecond) {
        wheelTimePicker.setShowSecond(showSecond);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // On every show the window gets the bottom slide animation, bottom gravity and full width
        // (-1 is MATCH_PARENT).
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setWindowAnimations(R.style.dialogWindowAnimBottom);
            window.setGravity(Gravity.BOTTOM);
            attributes.width = -1;
            window.setAttributes(attributes);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(WheelTimePickerBase wheelTimePicker);
    }

    public interface OnScrollListener {
        void onScroll(WheelTimePickerBase wheelTimePicker);
    }
}

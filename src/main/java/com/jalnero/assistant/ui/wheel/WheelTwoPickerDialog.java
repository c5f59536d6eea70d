/*
 * Shows a bottom-anchored dialog wrapping a WheelTwoPicker built from the WorkTypeData list given
 * to the constructor. That list goes straight into the picker's constructor, and this class offers
 * no way to replace it later. Cancel and confirm both dismiss the dialog, and confirm then passes
 * the whole picker to the listener, which reads both selected levels from it. Scroll changes are
 * forwarded the same way. The default title comes from a string resource, and setSelectedCode
 * passes the code to the picker only when it is non-empty.
 */
package com.jalnero.assistant.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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
import com.jalnero.assistant.model.bean.WorkTypeData;

import picker.TwoLevelPicker;

import java.util.List;

public class WheelTwoPickerDialog extends Dialog {

    public WheelTwoPicker wheelTwoPicker;
    public TextView titleView;

    public OnConfirmListener confirmListener;
    public OnScrollListener scrollListener;

    public WheelTwoPickerDialog(@NonNull Context context, List<WorkTypeData> listdate) {
        this(context, R.style.Dialog, listdate);
    }

    public WheelTwoPickerDialog(@NonNull Context context, @StyleRes int themeResId, List<WorkTypeData> listdate) {
        super(context, themeResId);
        // The list is needed while the views are built, so it is passed straight to initViews
        // instead of being kept in a field.
        initViews(listdate);
    }

    public final void initViews(List<WorkTypeData> listdate) {
        setContentView(R.layout.include_wheel_picker_dialog);

        FrameLayout frameLayout = findViewById(R.id.fl_content);
        // The picker receives the caller's list at construction.
        wheelTwoPicker = new WheelTwoPicker(getContext(),listdate);
        frameLayout.addView(wheelTwoPicker, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleView = findViewById(R.id.tv_title);
        // titleView has to be assigned first, because Dialog.setTitle(int) resolves the string and
        // ends in the override below, which writes to titleView.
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
                // The dialog is dismissed first, then the listener gets the picker itself and
                // reads the selection from it.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(wheelTwoPicker);
                }
            }
        });

        wheelTwoPicker.setOnWheelScrollChangeListener(new WheelTwoPicker.OnWheelScrollListener() {
            @Override
            public void onWheelScroll(TwoLevelPicker wheelView) {
                // Forwards only when a scroll listener is set, passing the TwoLevelPicker that
                // reported the change.
                if (scrollListener != null) {
                    scrollListener.onScroll(wheelView);
                }
            }
        });
    }

    public void setItemTextSize(float textSize) {
        wheelTwoPicker.setItemTextSize(textSize);
    }

    public void setTextSize(int unit, float size) {
        wheelTwoPicker.setTextSizeWithUnit(unit, size);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setSelectedCode(String code) {
        // A null or empty code is ignored; otherwise the code is passed to the picker's
        // setSelectPositionByCode.
        if (!TextUtils.isEmpty(code)) {
            wheelTwoPicker.setSelectPositionByCode(code);
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // On every show the window gets the bottom slide animation, bottom gravity and width -1
        // (MATCH_PARENT) so it spans the screen.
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
        void onConfirm(TwoLevelPicker wheelAreaPicker);
    }

    public interface OnScrollListener {
        void onScroll(TwoLevelPicker wheelAreaPicker);
    }
}

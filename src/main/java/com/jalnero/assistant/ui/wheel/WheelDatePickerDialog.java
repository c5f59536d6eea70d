/*
 * Shows a dialog anchored to the bottom of the screen that hosts a WheelDatePicker in the same
 * wheel picker layout the area dialog uses, with a title and cancel and confirm buttons. initView
 * runs from the constructor, so the picker exists before setters such as setYearRange or
 * setSelectedDate are called. Cancel, confirm and wheel-scroll events each go to an optional
 * listener held in a field. The handlers read these fields only when they fire, so listeners may
 * be set after construction. Both buttons dismiss the dialog before notifying.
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

import java.util.Date;

import picker.DatePicker;

/**
 * 日期选择弹窗
 *
 */
public class WheelDatePickerDialog extends Dialog {
    public WheelDatePicker datePicker;
    public TextView titleView;

    public OnDateCancelListener cancelListener;
    public OnDateConfirmListener confirmListener;
    public OnDateScrollListener scrollListener;

    public WheelDatePickerDialog(@NonNull Context context) {
        // Defaults to the Dialogs style, a different resource from the Dialog style the area
        // dialog defaults to.
        this(context, R.style.Dialogs);
    }

    public WheelDatePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    public final void initView() {
        setContentView(R.layout.include_wheel_picker_dialog);

        FrameLayout flContent = findViewById(R.id.fl_content);
        datePicker = new WheelDatePicker(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
        flContent.addView(datePicker, params);
        // Assigned before setTitle because Dialog.setTitle(int) loads the string and calls the
        // overridden setTitle(CharSequence), which uses this field.
        titleView = findViewById(R.id.tv_title);
        setTitle(R.string.select_date);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the area dialog, cancel also notifies a listener, after the dialog has
                // been dismissed.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onDateCancel();
                }
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (confirmListener != null) {
                    // Passes the picker itself, so the listener can read whatever date is selected
                    // at the moment of the tap.
                    confirmListener.onDateConfirm(datePicker);
                }
            }
        });
        datePicker.setOnWheelScrollChangeListener(new WheelDatePicker.OnWheelScrollListener() {
            @Override
            public void onWheelScroll(DatePicker picker) {
                // Nothing is forwarded when no scroll listener is set.
                if (scrollListener != null) {
                    scrollListener.onDateScroll(picker);
                }
            }
        });
    }

    /**
     * 设置字体大小
     *
     * @param size 字体大小
     */
    public void setItemTextSize(float size) {
        datePicker.setItemTextSize(size);
    }

    /**
     * 设置带单位的字体大小
     *
     * @param unit 单位
     * @param size 字体大小
     */
    public void setTextSizeWithUnit(int unit, float size) {
        datePicker.setTextSizeWithUnit(unit, size);
    }

    /**
     * 取消选择监听
     *
     */
    public void setOnDateCancelListener(OnDateCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 完成选择监听
     */
    public void setOnDateConfirmListener(OnDateConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 滚动监听
     *
     * @param scrollListener 监听
     */
    public void setOnDateScrollListener(OnDateScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 设置默认选择的日期
     *
     * @param defaultDate 默认选择的日期
     */
    public void setSelectedDate(Date defaultDate) {
        // A null date is ignored and the current selection stays.
        if (defaultDate != null) {
            datePicker.setSelectPositionByDate(defaultDate);
        }
    }

    /**
     * 设置日期范围<br/>
     * 年份的范围
     *
     * @param startYear 开始年份
     * @param endYear   结束年份
     */
    public void setYearRange(int startYear, int endYear) {
        // Delegates directly; no check that startYear is not after endYear is made here.
        datePicker.setYearRange(startYear, endYear);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // Applied after super.show() on every call: the window is pinned to the bottom, stretched
        // to full width and given the bottom animation style.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setWindowAnimations(R.style.dialogWindowAnimBottom);
            window.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public interface OnDateCancelListener {
        /**
         * 取消选择监听
         */
        void onDateCancel();
    }

    public interface OnDateConfirmListener {
        /**
         * 完成选择监听
         *
         * @param picker 日期选择器
         */
        void onDateConfirm(DatePicker picker);
    }

    public interface OnDateScrollListener {
        /**
         * 滚动监听
         *
         * @param picker 日期选择器
         */
        void onDateScroll(DatePicker picker);
    }
}

/*
 * Shows a dialog anchored to the bottom of the screen that hosts a WheelAreaPicker built from a
 * CityData list inside the shared wheel picker layout. The constructor builds the view at once, so
 * the picker and the title view exist before any setter runs. Confirm and scroll events reach the
 * caller through two listener fields. The click and scroll handlers read those fields only when
 * they fire, so the listeners can be set or replaced at any time. Cancel only dismisses the dialog
 * and reports nothing.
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
import com.jalnero.assistant.model.bean.CityData;

import java.util.List;

import picker.AreaPicker;

/**
 * 省份城市区域选择一体dialog
 *
 */
public class WheelAreaPickerDialog extends Dialog {
    /**
     * Created in initView and added to the fl_content container; the setters and the confirm
     * callback all go through this one instance.
     */
    public WheelAreaPicker areaPicker;
    public TextView titleView;

    public OnAreaConfirmListener confirmListener;
    public OnAreaScrollListener scrollListener;

    public WheelAreaPickerDialog(@NonNull Context context, List<CityData> list) {
        this(context, R.style.Dialog, list);
    }

    public WheelAreaPickerDialog(@NonNull Context context, @StyleRes int themeResId, List<CityData> list) {
        super(context, themeResId);
        initView(list);
    }

    public final void initView(List<CityData> list) {
        setContentView(R.layout.include_wheel_picker_dialog);

        FrameLayout flContent = findViewById(R.id.fl_content);
        areaPicker = new WheelAreaPicker(getContext(), list);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        flContent.addView(areaPicker, params);
        // Must be assigned before the setTitle call below, because Dialog.setTitle(int) resolves
        // the string and calls the setTitle(CharSequence) override, which writes to this view.
        titleView = findViewById(R.id.tv_title);
        setTitle(R.string.select_province_city_area);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the listener receives the picker itself
                // rather than a copied value.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onAreaConfirm(areaPicker);
                }
            }
        });
        areaPicker.setOnWheelScrollChangeListener(new WheelAreaPicker.OnWheelScrollListener() {
            @Override
            public void onWheelScroll(AreaPicker picker) {
                // Scroll events are forwarded only while a listener is set; with none they are
                // dropped, not queued.
                if (scrollListener != null) {
                    scrollListener.onAreaScroll(picker);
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
        areaPicker.setItemTextSize(size);
    }

    /**
     * 设置带单位的字体大小
     *
     * @param unit 单位
     * @param size 字体大小
     */
    public void setTextSizeWithUnit(int unit, float size) {
        areaPicker.setTextSizeWithUnit(unit, size);
    }

    /**
     * 选择完成监听
     *
     */
    public void setOnAreaConfirmListener(OnAreaConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 滚动监听
     *
     */
    public void setOnAreaScrollListener(OnAreaScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 设置默认选择的地区
     *
     * @param defaultArea 默认选择的地区
     */
    public void setSelectedCode(String defaultArea) {
        // A null or empty code is ignored, leaving the picker's current selection as it was.
        if (!TextUtils.isEmpty(defaultArea)) {
            areaPicker.setSelectPositionByCode(defaultArea);
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // Window settings are applied after super.show(), so every call to show sets bottom
        // gravity, full screen width and the bottom animation style on the shown window.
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

    public interface OnAreaConfirmListener {
        /**
         * 选择完成监听
         *
         * @param picker 区域选择器
         */
        void onAreaConfirm(AreaPicker picker);
    }

    public interface OnAreaScrollListener {
        /**
         * 滚动监听
         *
         * @param picker 区域选择器
         */
        void onAreaScroll(AreaPicker picker);
    }
}

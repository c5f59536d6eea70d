/*
 * Shows a bottom-anchored dialog holding one WheelPicker that is built and styled in the
 * constructor, with rows made from an arbitrary caller list. setData keeps the caller's list as
 * the source objects and gives the wheel a list of display strings built from it. The confirm and
 * scroll callbacks read both lists at the wheel's current position and pass the listener the
 * source object, its text and the index. Cancel and confirm both dismiss the dialog; confirm
 * reports only when a listener is set and the position falls inside the source list. The other
 * setters pass their values straight to the wheel.
 */
package com.jalnero.assistant.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.jalnero.assistant.R;

import com.jalnero.assistant.ui.wheel.model.IPickerName;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog extends Dialog {
    /**
     * Text size and item spacing are in dp and go through dpToPx before they reach the wheel; the
     * color string is parsed with Color.parseColor each time styleWheelPicker runs.
     */
    public static final float ITEM_TEXT_SIZE = 20f;
    public static final float ITEM_SPACE = 10f;
    public static final String SELECTED_TEXT_COLOR = "#333333";

    /**
     * Holds the source objects given to setData; it stays null until setData runs, and getData2
     * turns that null into an empty list.
     */
    public List data;
    public OnConfirmListener confirmListener;
    public OnScrollListener scrollListener;

    public WheelPicker wheelPicker;
    public TextView titleView;

    public WheelPickerDialog(@NonNull Context context) {
        this(context, R.style.Dialogs);
    }

    public WheelPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // initViews runs inside the constructor, so wheelPicker and titleView are assigned before
        // any setter on this dialog can be called.
        initViews();
    }

    public  void setVisibleItemCount(int i) {
        this.wheelPicker.setVisibleItemCount(i);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 20dp gives 40.5
     * and becomes 40, and at density 1.5, 10dp gives 15.5 and becomes 15.
     */
    public final int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Never returns null, so callers can call size() without a null test; before setData it
     * returns a fresh empty list, so the confirm and scroll callbacks report nothing.
     */
    public List getData2() {
        List c1;
        if (this.data == null) {
            c1 = new ArrayList<>();
        } else {
            c1 = this.data;
        }
        return c1;
    }

    public int getVisibleItemCount() {
        return this.wheelPicker.getVisibleItemCount();
    }

    public final void styleWheelPicker(WheelPicker view) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the margins are raw pixels, not dp.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(5, 5, 5, 5);
        view.setItemTextSize(dpToPx(getContext(), ITEM_TEXT_SIZE));
        view.setSelectedItemTextColor(Color.parseColor(SELECTED_TEXT_COLOR));
        view.setCurved(true);
        // Seven visible rows is the default; setVisibleItemCount can change it afterwards.
        view.setVisibleItemCount(7);
        view.setAtmospheric(true);
        view.setItemSpace(dpToPx(getContext(), ITEM_SPACE));
        view.setLayoutParams(params);
    }

    public final void initViews() {
        setContentView(R.layout.include_wheel_picker_dialog);
        FrameLayout frameLayout = findViewById(R.id.fl_content);
        wheelPicker = new WheelPicker(getContext());
        styleWheelPicker(wheelPicker);
        // addView with params assigns these centered, full-width FrameLayout params to the wheel
        // in place of the ones set in styleWheelPicker.
        frameLayout.addView(wheelPicker, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the listener runs afterwards, so the listener
                // is called while the dialog is already closing.
                dismiss();
                if (confirmListener != null) {
                    int position = wheelPicker.getCurrentItemPosition();
                    // Skips -1 and any index past the source list: with three source items,
                    // position 3 is skipped, and without a setData call the size is 0, so nothing
                    // is reported; the text is the wheel's own string at the same index.
                    if (position > -1 && getData2().size() > position) {
                        confirmListener.onConfirm(wheelPicker, getData2().get(position), (String) wheelPicker.getData().get(position), position);
                    }
                }
            }
        });
        wheelPicker.setOnWheelScrollChangeListener(new WheelPicker.OnWheelScrollChangeListener() {
            @Override
            public void onWheelScroll(WheelPickerView wheelView) {
                if (scrollListener != null) {
                    int position = wheelView.getCurrentItemPosition();
                    // Uses the same bounds check as confirm, but runs on every scroll change and
                    // reads the position and text from the view passed in.
                    if (position > -1 && getData2().size() > position) {
                        scrollListener.onScroll(wheelView, getData2().get(position), (String) wheelView.getData().get(position), position);
                    }
                }
            }
        });
    }

    public void setAtmospheric(boolean atmospheric) {
        wheelPicker.setAtmospheric(atmospheric);
    }

    public void setCurtain(boolean curtain) {
        wheelPicker.setCurtain(curtain);
    }

    public void setCurtainColor(int curtainColor) {
        wheelPicker.setCurtainColor(curtainColor);
    }

    public void setCurved(boolean curved) {
        wheelPicker.setCurved(curved);
    }

    public void setData(List data) {
        // A null argument is replaced with an empty list, so the loop below and getData2 both work
        // on a real list.
        if (data == null) {
            this.data = new ArrayList();
        } else {
            // The caller's list reference is stored as it is, so later changes the caller makes to
            // it show up in getData2.
            this.data = data;
        }
        // Each non-null item is shown by its display text, the string itself, or toString()
        List<String> list = new ArrayList<>();
        for (Object item : this.data) {
            if (item != null) {
                list.add(((item instanceof IPickerName) ? ((IPickerName)item).getPickerName()
                    : (item instanceof String) ? (String)item : item.toString()));
            }
        }
        // Each call replaces the wheel's whole string list.
        wheelPicker.setData(list);
    }

    public void setIndicator(boolean indicator) {
        wheelPicker.setIndicator(indicator);
    }

    public void setIndicatorColor(int indicatorColor) {
        wheelPicker.setIndicatorColor(indicatorColor);
    }

    public void setItemAlign(int align) {
        wheelPicker.setItemAlign(align);
    }

    public void setItemSpace(int itemSpace) {
        wheelPicker.setItemSpace(itemSpace);
    }

    public void setItemTextColor(int color) {
        wheelPicker.setItemTextColor(color);
    }

    public void setItemTextSize(float textSize) {
        wheelPicker.setItemTextSize(textSize);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // Only the CharSequence form is overridden; Dialog.setTitle(int) resolves the string and
        // calls this method, so both forms write to the layout's own title view.
        titleView.setText(title);
    }

    @Override
    public void show() {
        // The window settings are applied on every show: a slide animation style, gravity pinned
        // to the bottom edge, and width -1 (MATCH_PARENT) so the dialog spans the screen.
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

    public void setTextSize(int unit, float size) {
        wheelPicker.setTextSizeWithUnit(unit, size);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setSelectedItemPosition(int position) {
        wheelPicker.setSelectedItemPosition(position);
    }

    public void setSelectedItem(String item) {
        // Matches on the exact display text and selects the first equal row; null or empty text,
        // or text with no match, leaves the selection unchanged; with rows "A", "B", "B", passing
        // "B" selects index 1.
        if (!TextUtils.isEmpty(item)) {
            List<String> list = wheelPicker.getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(item)) {
                    wheelPicker.setSelectedItemPosition(i);
                    return;
                }
            }
        }
    }

    public void setSelectedItemTextColor(int color) {
        wheelPicker.setSelectedItemTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        wheelPicker.setTypeface(typeface);
    }

    public interface OnConfirmListener {
        /**
         * data is the source object from setData, and text is the wheel's string at the same
         * position.
         */
        void onConfirm(WheelPickerView picker, Object data, String text, int position);
    }

    public interface OnScrollListener {
        void onScroll(WheelPickerView picker, Object data, String text, int position);
    }
}

package com.jalnero.assistant.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose drop-down height is limited to the screen space below the anchor on API 24 and
 * above.
 */
public class MyPopuwindow extends PopupWindow {

    public MyPopuwindow(Context context) {
        super(context);
    }

    public MyPopuwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPopuwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyPopuwindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public MyPopuwindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Measured before showing; on earlier API levels the height is left as given.
        // limit the height to the space below the anchor
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Display height minus the anchor's global bottom; for example a 1920 px screen with
            // the anchor ending at 400 gives 1520 px.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}

// Stand-in for CalendarView (com.haibin.calendarview) CalendarLayout: holds a CalendarView and
// switches it between the whole month (expanded) and the selected week (shrunk).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private boolean expand = true;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean shrink() {
        return setExpand(false);
    }

    public boolean expand() {
        return setExpand(true);
    }

    private boolean setExpand(boolean value) {
        if (expand == value) return false;
        // Switches at once; CalendarLayout animates between month and week.
        expand = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) ((CalendarView) child).setWeekOnly(!value);
        }
        return true;
    }
}

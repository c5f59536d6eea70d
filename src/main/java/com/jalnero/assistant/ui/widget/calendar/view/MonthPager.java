package com.jalnero.assistant.ui.widget.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.jalnero.assistant.ui.widget.calendar.component.CalendarViewAdapter;

import calendar.CalendarConstants;

/**
 * Pager of calendar pages. Pages are counted from CURRENT_DAY_INDEX, the position of the page
 * that holds the seed date; the view height is split into six week rows.
 */
public class MonthPager extends ViewPager {
    public static int CURRENT_DAY_INDEX = 1000;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private int currentPosition = CURRENT_DAY_INDEX;
    private int viewHeight;
    private OnPageChangeListener monthPageChangeListener;

    public MonthPager(@NonNull Context context) {
        this(context, null);
    }

    public MonthPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (monthPageChangeListener != null) {
                    monthPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (monthPageChangeListener != null) monthPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (monthPageChangeListener != null) monthPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        this.monthPageChangeListener = listener;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getCellHeight() {
        return viewHeight / CalendarConstants.MAX_WEEK_ROWS;
    }

    /**
     * The week row of the selected day on the current page.
     */
    public int getRowIndex() {
        CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
        return adapter == null ? 0 : adapter.getPagers().get(getCurrentItem() % 3).getSelectedRowIndex();
    }

    /**
     * Moves offset pages (e.g. -1 for the previous month) and shows the selected day there.
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(currentPosition + offset);
        CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
        if (adapter != null) adapter.notifyDataChanged(adapter.getSelectedDate());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

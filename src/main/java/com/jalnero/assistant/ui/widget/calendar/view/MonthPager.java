/*
 * Wraps ViewPager so that one internal page listener keeps currentPosition in step with the shown
 * page and forwards each event to a single outside listener. setCurrentItem also updates
 * currentPosition. getRowIndex and selectOtherMonth use it to find the current page's view, at
 * position modulo the number of views. Measuring uses viewHeight, set by the host, to force an
 * exact height: the full month, or one sixth of it in week mode. getAdapter() is cast to
 * CalendarViewAdapter, so only that adapter type may be set.
 */
package com.jalnero.assistant.ui.widget.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.jalnero.assistant.ui.widget.calendar.component.CalendarComponent;
import com.jalnero.assistant.ui.widget.calendar.component.CalendarViewAdapter;

/**
 * Pages of Calendar views around CURRENT_DAY_INDEX (the page of today). Its height is the height
 * set by setViewHeight, or one cell row while the adapter shows weeks.
 */
public class MonthPager extends ViewPager {

    /**
     * Starting mid-range lets the pager move both ways; the adapter also anchors its seed date at
     * this page.
     */
    public static int CURRENT_DAY_INDEX = 1000;

    private int currentPosition = CURRENT_DAY_INDEX;
    private int viewHeight;
    private OnPageChangeListener monthPageChangeListener;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once in the constructor, so currentPosition follows every page change even
        // when no outside listener is set.
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (monthPageChangeListener != null) {
                    monthPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Updated before forwarding, so the outside listener can call getRowIndex for the
                // new page.
                currentPosition = position;
                if (monthPageChangeListener != null) {
                    monthPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (monthPageChangeListener != null) {
                    monthPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Keeps only one listener; a second call replaces the first.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        monthPageChangeListener = listener;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getCellHeight() {
        // One sixth of the month height; for example, 600px gives 100px, which is the height used
        // in week mode.
        return viewHeight / Calendar.ROWS;
    }

    /**
     * The row of the selected date on the current page.
     */
    public int getRowIndex() {
        CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
        if (adapter == null) return 0;
        // Uses the same view-for-page mapping as the adapter's instantiateItem.
        Calendar calendar = adapter.getPagers().get(currentPosition % adapter.getPagers().size());
        return calendar.getSelectedRowIndex();
    }

    /**
     * Moves by offset months (a tap on a day of the previous or next month) and keeps the
     * selection.
     */
    public void selectOtherMonth(int offset) {
        // When reached from a day tap, the shared selection already holds the tapped date, because
        // Calendar.onClickDay stores it before calling the date listener.
        setCurrentItem(currentPosition + offset);
        CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
        if (adapter != null) {
            adapter.notifyDataChanged(CalendarViewAdapter.loadSelectedDate());
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Set at once, so code after this call sees the new page without waiting for
        // onPageSelected.
        currentPosition = item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no viewHeight set, the parent's height spec is used unchanged.
        if (viewHeight > 0) {
            CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
            boolean week = adapter != null && adapter.getCalendarType() == CalendarComponent.CalendarType.WEEK;
            // EXACTLY fixes the height regardless of the children; the adapter's switch to week
            // mode requests layout so this runs again.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(week ? getCellHeight() : viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

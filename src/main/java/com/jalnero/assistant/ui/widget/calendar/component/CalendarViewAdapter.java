/*
 * Gives a MonthPager a practically endless page count while only three Calendar views exist. Page
 * p reuses view p modulo three, and positions records which page each view last showed. Each page
 * shows seedDate shifted by p minus anchorPosition months or weeks. Re-seeding therefore moves the
 * anchor to the current page instead of moving the pager. Taps on any view update the static
 * selectedDate and then redraw all three views.
 */
package com.jalnero.assistant.ui.widget.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnero.assistant.ui.widget.calendar.interf.IDayRenderer;
import com.jalnero.assistant.ui.widget.calendar.interf.OnAdapterSelectListener;
import com.jalnero.assistant.ui.widget.calendar.interf.OnSelectDateListener;
import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate;
import com.jalnero.assistant.ui.widget.calendar.view.Calendar;
import com.jalnero.assistant.ui.widget.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

import calendar.CalendarUtils;

/**
 * Three Calendar views recycled over the MonthPager's pages: page p shows the month (or week)
 * p - anchor months (or weeks) away from the seed date. The selected date is shared by all pages.
 */
public class CalendarViewAdapter extends PagerAdapter {

    /**
     * Static, so one selection is shared by every adapter instance; MonthPager reads it through
     * loadSelectedDate.
     */
    private static CalendarDate selectedDate = new CalendarDate();

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    /**
     * Holds the page index each recycled view last showed, or -1 until the view is first
     * instantiated; refreshCalendars skips the -1 entries.
     */
    private final int[] positions = new int[3];
    private CalendarComponent.CalendarType calendarType = CalendarComponent.CalendarType.MONTH;
    private CalendarDate seedDate = new CalendarDate();
    /**
     * The page that shows seedDate itself. With the anchor at 1000, page 1002 in month mode shows
     * the month two months after the seed.
     */
    private int anchorPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarComponent.CalendarType type);
    }

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarComponent.WeekStart weekStart, IDayRenderer dayRenderer) {
        for (int i = 0; i < 3; i++) {
            // Each view gets its own copy of the renderer, so the three views do not share one
            // renderer object.
            final Calendar calendar = new Calendar(context, onSelectDateListener, weekStart, dayRenderer.copy());
            calendar.setOnAdapterSelectListener(new OnAdapterSelectListener() {
                @Override
                public void cancelSelectState() {
                    // Calendar.onClickDay calls this before the date listener, so the shared
                    // selection already holds the tapped date when the listener runs.
                    selectedDate = calendar.getSelectedDate();
                }

                @Override
                public void updateSelectState() {
                    // Calendar.onClickDay calls this after the date listener, so all three views
                    // redraw with the new selection, including any re-seeding the listener did.
                    refreshCalendars();
                }
            });
            calendars.add(calendar);
            positions[i] = -1;
        }
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarComponent.CalendarType getCalendarType() {
        return calendarType;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    /**
     * Dates to mark, keyed "yyyy-MM-dd".
     */
    public void setMarkData(HashMap<String, String> markData) {
        CalendarUtils.setData(markData);
    }

    @Override
    public int getCount() {
        // Effectively unbounded, so the pager can move a long way in both directions from
        // CURRENT_DAY_INDEX.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Any three consecutive pages map to three different views. A view is removed from its old
        // parent before it is added again, since addView throws for a child that still has a
        // parent.
        int index = position % calendars.size();
        Calendar calendar = calendars.get(index);
        positions[index] = position;
        showPage(calendar, position);
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view may already serve a newer page. Removing it then would detach the page being
        // shown, so a view is removed only while it still holds this position.
        if (positions[position % calendars.size()] == position) {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the settled page, so switchToWeek and notifyDataChanged(date) anchor on it.
        currentPosition = position;
    }

    private void showPage(Calendar calendar, int position) {
        // For example, with anchor 1000 and seed 15 March, position 999 in month mode shows the
        // month of 15 February.
        int offset = position - anchorPosition;
        if (calendarType == CalendarComponent.CalendarType.MONTH) {
            calendar.showDate(seedDate.modifyMonth(offset), calendarType, selectedDate);
        } else {
            calendar.showDate(seedDate.modifyWeek(offset), calendarType, selectedDate);
        }
    }

    private void refreshCalendars() {
        for (int i = 0; i < calendars.size(); i++) {
            if (positions[i] >= 0) showPage(calendars.get(i), positions[i]);
        }
    }

    /**
     * Re-centres the pages on date (at the current page) and selects it.
     */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        // The static selection changes too, so every page marks date as selected.
        selectedDate = date;
        // Anchoring at the current page makes that page show date without moving the pager.
        anchorPosition = currentPosition;
        refreshCalendars();
    }

    /**
     * Redraws the pages, e.g. after new mark data.
     */
    public void notifyDataChanged() {
        refreshCalendars();
    }

    /**
     * Collapses every page to one week row; the current page keeps the week of rowIndex.
     */
    public void switchToWeek(int rowIndex) {
        // If the current page's view still holds that page, the first date of the given row
        // becomes the seed; otherwise the week of the selected date is used.
        Calendar current = calendars.get(currentPosition % calendars.size());
        seedDate = positions[currentPosition % calendars.size()] == currentPosition
                ? current.getRowDate(rowIndex) : selectedDate;
        anchorPosition = currentPosition;
        setCalendarType(CalendarComponent.CalendarType.WEEK);
    }

    private void setCalendarType(CalendarComponent.CalendarType type) {
        // The type is set before redrawing so showPage builds single week rows. Each parent is
        // then asked to re-measure, so MonthPager.onMeasure can switch to the one-row height.
        calendarType = type;
        refreshCalendars();
        for (Calendar calendar : calendars) {
            if (calendar.getParent() != null) calendar.getParent().requestLayout();
        }
        if (onCalendarTypeChangedListener != null) {
            onCalendarTypeChangedListener.onCalendarTypeChanged(type);
        }
    }
}

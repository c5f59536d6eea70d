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
 * Feeds the month pager with three reused calendar pages. A page at position p shows the month
 * (or week) that lies p - MonthPager.CURRENT_DAY_INDEX months (weeks) from the seed date.
 */
public class CalendarViewAdapter extends PagerAdapter implements OnAdapterSelectListener {

    public interface OnCalendarTypeChangedListener {
        void onCalendarTypeChanged(CalendarComponent.CalendarType type);
    }

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private CalendarComponent.CalendarType calendarType = CalendarComponent.CalendarType.MONTH;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate = new CalendarDate();
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private OnCalendarTypeChangedListener onCalendarTypeChangedListener;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarComponent.WeekStart weekStart, IDayRenderer dayRenderer) {
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, onSelectDateListener, weekStart, i == 0 ? dayRenderer : dayRenderer.copy(), this));
        }
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChangedListener listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    public void setMarkData(HashMap<String, String> markData) {
        CalendarUtils.setData(markData);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % 3);
        showPage(calendar, position);
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar, 0);
        return calendar;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // A reused page may already be showing another position; only detach it if it is not.
        if (calendars.get(position % 3) == object && Math.abs(position - currentPosition) > 1) {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    /**
     * Moves the pages to date, which also becomes the selected day.
     */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        selectedDate = date;
        MonthPager.CURRENT_DAY_INDEX = currentPosition;
        refreshCalendars();
    }

    /**
     * Redraws the pages, e.g. after the mark data changed.
     */
    public void notifyDataChanged() {
        for (Calendar calendar : calendars) {
            calendar.update();
        }
    }

    /**
     * Shows single weeks from now on, the current page showing the week of its row rowIndex.
     */
    public void switchToWeek(int rowIndex) {
        Calendar current = calendars.get(currentPosition % 3);
        CalendarDate selected = current.getSelectedDate();
        boolean selectedOnPage = selected != null && selected.getYear() == current.getSeedDate().getYear()
                && selected.getMonth() == current.getSeedDate().getMonth();
        seedDate = selectedOnPage ? selected : current.getSeedDate();
        calendarType = CalendarComponent.CalendarType.WEEK;
        MonthPager.CURRENT_DAY_INDEX = currentPosition;
        for (Calendar calendar : calendars) {
            calendar.switchCalendarType(calendarType);
        }
        refreshCalendars();
        if (onCalendarTypeChangedListener != null) {
            onCalendarTypeChangedListener.onCalendarTypeChanged(calendarType);
        }
    }

    private void refreshCalendars() {
        for (int position = currentPosition - 1; position <= currentPosition + 1; position++) {
            showPage(calendars.get(position % 3), position);
        }
    }

    private void showPage(Calendar calendar, int position) {
        int offset = position - MonthPager.CURRENT_DAY_INDEX;
        CalendarDate date = calendarType == CalendarComponent.CalendarType.WEEK
                ? seedDate.modifyWeek(offset) : seedDate.modifyMonth(offset);
        calendar.showDate(date, selectedDate);
    }

    @Override
    public void cancelSelectState() {
        for (Calendar calendar : calendars) {
            calendar.cancelSelectState();
        }
    }

    @Override
    public void updateSelectState() {
        CalendarDate date = calendars.get(currentPosition % 3).getSelectedDate();
        if (date != null) selectedDate = date;
    }
}

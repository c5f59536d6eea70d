/*
 * Receives a chosen CalendarDate, or an integer offset when another month is selected.
 */
package com.jalnero.assistant.ui.widget.calendar.interf;

import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate;

public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);
    void onSelectOtherMonth(int offset);

}

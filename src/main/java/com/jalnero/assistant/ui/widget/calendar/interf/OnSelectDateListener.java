package com.jalnero.assistant.ui.widget.calendar.interf;

import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate;

public interface OnSelectDateListener {

    void onDateSelected(CalendarDate date);
    /**
     * Offset is the month shift from the shown month.
     */
    void onOtherMonthSelected(int offset);

}

/*
 * An immutable value for one grid cell, built by Calendar.showDate and passed to
 * IDayRenderer.drawDay.
 */
package com.jalnero.assistant.ui.widget.calendar.view;

import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate;

/**
 * One cell of a Calendar: its date, where it sits and how it is drawn.
 */
public class Day {

    public enum State {
        /**
         * SELECT replaces the month state for the selected day, so that day's state does not tell
         * which month it belongs to.
         */
        CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
    }

    private final State state;
    private final CalendarDate date;
    private final int posRow;
    private final int posCol;

    public Day(State state, CalendarDate date, int posRow, int posCol) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public State getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}

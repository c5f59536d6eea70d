/*
 * Draws one calendar Day onto a Canvas, refreshes its content, and produces a copy of itself.
 */
package com.jalnero.assistant.ui.widget.calendar.interf;

import android.graphics.Canvas;

import com.jalnero.assistant.ui.widget.calendar.view.Day;

public interface IDayRenderer {

    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    IDayRenderer copy();

}

package com.jalnero.assistant.ui.widget.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnero.assistant.ui.widget.calendar.interf.IDayRenderer;

/**
 * A day renderer built from a layout: refreshContent() binds the layout to the day, then the
 * layout is drawn into the cell the Calendar clipped the canvas to.
 */
public abstract class DayView extends RelativeLayout implements IDayRenderer {

    protected Day day;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        this.day = day;
        refreshContent();
        // Calendar has translated and clipped the canvas to the cell, so the clip bounds give the
        // cell's size.
        Rect cell = canvas.getClipBounds();
        // The view is measured and laid out at the cell's size on every draw, so it fits whichever
        // cell it is drawn into.
        measure(MeasureSpec.makeMeasureSpec(cell.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cell.height(), MeasureSpec.EXACTLY));
        layout(0, 0, cell.width(), cell.height());
        draw(canvas);
    }
}

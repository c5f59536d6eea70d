/*
 * Callbacks that let an adapter clear or refresh its current selection state.
 */
package com.jalnero.assistant.ui.widget.calendar.interf;

public interface OnAdapterSelectListener {

    void cancelSelectState();

    void updateSelectState();
}

package com.jalnero.assistant.ui.wheel;

import java.util.List;

/**
 * What a scroll listener reads from a single wheel: the selected position and the texts shown.
 */
public interface WheelPickerView {
    /**
     * Position 0 on an empty wheel, so check getData() before indexing.
     */
    int getCurrentItemPosition();

    List<String> getData();
}

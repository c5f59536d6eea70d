// Stand-in for AndroidPicker (com.github.gzuliyujiang.dialog) DialogColor: colours of a modal
// dialog's header.
package com.github.gzuliyujiang.dialog;

public class DialogColor {
    private int cancelTextColor = 0xFF666666;
    private int topLineColor = 0xFFDDDDDD;

    public DialogColor cancelTextColor(int color) {
        this.cancelTextColor = color;
        return this;
    }

    public int cancelTextColor() {
        return cancelTextColor;
    }

    /** The line under the header; 0 hides it. */
    public DialogColor topLineColor(int color) {
        this.topLineColor = color;
        return this;
    }

    public int topLineColor() {
        return topLineColor;
    }
}

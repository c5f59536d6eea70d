/*
 * Holds one shared primary color as a packed integer constant.
 */
package com.jalnero.assistant.util;

public class ColorUtil {

    public static final int COLOR_PRIMARY = 0xfff56262;

}

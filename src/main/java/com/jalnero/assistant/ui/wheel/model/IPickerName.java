/*
 * Declares one method that supplies a String name through getPickerName.
 */
package com.jalnero.assistant.ui.wheel.model;

public interface IPickerName {
    String getPickerName();
}

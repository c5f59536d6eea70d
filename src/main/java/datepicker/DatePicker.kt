package datepicker

import com.loper7.date_time_picker.number_picker.NumberPicker

/**
 * A date picker built from number pickers: each one is attached for a field type, then the
 * picker is built; every call returns the picker for chaining.
 */
interface DatePicker {
    fun attachPicker(type: Int, picker: NumberPicker?): DatePicker

    /**
     * Attach every number picker before calling build.
     */
    fun build(): DatePicker

    fun setGlobalTheme(global: Int): DatePicker
}

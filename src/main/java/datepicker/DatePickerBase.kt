/*
 * Base date picker whose builder methods return its own type for chaining, plus a shared day-count
 * helper.
 */
package datepicker

import com.loper7.date_time_picker.ext.getMaxDayInMonth
import com.loper7.date_time_picker.number_picker.NumberPicker

import java.util.Calendar

abstract class DatePickerBase : DatePicker {
    abstract override fun attachPicker(type: Int, picker: NumberPicker?): DatePickerBase

    abstract override fun build(): DatePickerBase

    abstract override fun setGlobalTheme(global: Int): DatePickerBase

    /**
     * Returns 0 for a null or non-positive year, a negative month, or any Calendar error. The
     * month goes to Calendar.MONTH unchanged, so it is zero-based and 1 means February. clear()
     * drops today's day and time first, so a current day of 31 cannot roll a short month forward.
     */
    fun getDaysInMonth(year: Int?, month: Int?): Int {
        if (year == null || month == null || year <= 0 || month < 0) return 0
        return try {
            val calendar: Calendar = Calendar.getInstance()
            calendar.clear()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.getMaxDayInMonth()
        } catch (e: Exception) {
            0
        }
    }
}

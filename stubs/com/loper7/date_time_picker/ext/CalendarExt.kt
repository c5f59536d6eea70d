// Stand-in for DateTimePicker (com.loper7.date_time_picker.ext) calendar extensions.
package com.loper7.date_time_picker.ext

import java.util.Calendar

/** The number of days in this calendar's month. */
fun Calendar.getMaxDayInMonth(): Int = getActualMaximum(Calendar.DAY_OF_MONTH)

// Stand-in for the Persian material date-time picker library's PersianCalendar, written from the
// app's calls: a Persian (Solar Hijri) date, converted by the platform's ICU calendar.
package com.mohamadamin.persianmaterialdatetimepicker.utils

import android.icu.util.Calendar
import android.icu.util.ULocale

/** Today, or the given Persian date when built with (year, zero-based month, day). */
class PersianCalendar() {
    /**
     * The library's class extends GregorianCalendar; this one only wraps an ICU calendar and
     * offers no Calendar methods.
     */
    private val calendar: Calendar = Calendar.getInstance(ULocale("@calendar=persian"))

    init {
        // Set from the app's clock: under Robolectric the platform's ICU reads a fake 1970 clock.
        calendar.timeInMillis = System.currentTimeMillis()
    }

    constructor(year: Int, month: Int, day: Int) : this() {
        calendar.clear()
        calendar.set(year, month, day)
    }

    val persianYear: Int get() = calendar.get(Calendar.YEAR)

    /** Zero-based: 0 is Farvardin. */
    val persianMonth: Int get() = calendar.get(Calendar.MONTH)

    val persianDay: Int get() = calendar.get(Calendar.DAY_OF_MONTH)

    /** The number of days in this date's month. */
    val daysInMonth: Int get() = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
}

/*
 * Compares two date strings by calendar fields. Each public function forwards to a private helper,
 * which parses both strings with DateUtils.parseDate and compares the resulting Calendar fields. A
 * null first string is parsed as an empty string.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import com.veltadex.fanta.feature.smallclass.view.viewholder.DateUtils
import java.util.Calendar
import java.util.Locale

fun isSameYear(firstTime: String?, secondTime: String?): Boolean {
    return matchesYear(firstTime, secondTime)
}

fun isSameDay(firstTime: String?, secondTime: String?): Boolean {
    return matchesDay(firstTime, secondTime)
}

private fun matchesDay(firstTime: String?, secondTime: String?): Boolean {
    // A missing second date never matches, whatever the first date is.
    if (secondTime == null) return false
    val firstCalendar = DateUtils.parseDate(firstTime ?: "")
    val secondCalendar = DateUtils.parseDate(secondTime)
    return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
            && firstCalendar.get(Calendar.MONTH) == secondCalendar.get(Calendar.MONTH)
            && firstCalendar.get(Calendar.DAY_OF_MONTH) == secondCalendar.get(Calendar.DAY_OF_MONTH)
}

private fun matchesYear(firstTime: String?, secondTime: String?): Boolean {
    val firstCalendar = DateUtils.parseDate(firstTime ?: "")
    // A null second date means the current year, read from a fresh Calendar in the default locale.
    val secondCalendar = if (secondTime != null) {
        DateUtils.parseDate(secondTime)
    } else {
        Calendar.getInstance(Locale.getDefault())
    }
    return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
}

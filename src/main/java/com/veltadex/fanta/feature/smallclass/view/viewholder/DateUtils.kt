/*
 * Date helpers shared by the date and year row holders.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone. SimpleDateFormat.parse
     * throws ParseException when the text does not match.
     */
    fun parseDate(dateCreated: String): Calendar {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = format.parse(dateCreated)
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }

    fun currentYear(): String {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR).toString()
    }

}

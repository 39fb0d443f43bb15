/*
 * Renders a post's creation date as month digits, 月, day digits and 日 in one TextView. DateUtils
 * parses the date string. The pieces are then appended to a builder, recording each piece's
 * character range as it goes. A second pass applies a larger size span to the digit ranges and a
 * DateTextSpan to the label ranges.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.veltadex.api.model.ColumnPost
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import java.util.ArrayList
import java.util.Calendar

class DateViewHolder(view: View) : BaseRecyclerHolder(view) {

    private val dateView: TextView?

    init {
        dateView = findView(R.id.text_view_date) as TextView?
    }

    /**
     * Worked example: a one-digit month and a two-digit day build a string of length 8. That gives
     * number [0,1), text [1,4), number [4,6) and text [6,8). Every range is end-exclusive and is
     * only recorded when its piece added at least one character.
     */
    fun bindHomework(homework: ColumnPost) {
        val dateCreatedBj = homework.formatDateCreatedBj
        val dateTime = DateUtils.parseDate(dateCreatedBj)
        val month = formatMonth(dateTime)
        val day = formatDay(dateTime)
        val sb = StringBuilder()
        val list = ArrayList<DateSpanRange>()
        sb.append(month)
        var end = sb.length
        if (end > 0) {
            list.add(DateSpanRange("number", 0, end))
        } else {
            end = 0
        }
        sb.append(" 月 ")
        val begin = end
        end = sb.length
        if (end > begin) {
            list.add(DateSpanRange("text", begin, end))
        } else {
            end = begin
        }
        sb.append(day)
        val begin2 = end
        end = sb.length
        if (end > begin2) {
            list.add(DateSpanRange("number", begin2, end))
        } else {
            end = begin2
        }
        sb.append(" 日")
        val begin3 = end
        end = sb.length
        if (end > begin3) {
            list.add(DateSpanRange("text", begin3, end))
        }
        val spannableStr = SpannableString(sb.toString())
        for (range in list) {
            if ("number" == range.type) {
                // Digits are drawn at 23 dp, because the second AbsoluteSizeSpan argument marks
                // the size as density-independent.
                spannableStr.setSpan(object : AbsoluteSizeSpan(23, true) {}, range.start, range.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else if ("text" == range.type) {
                spannableStr.setSpan(DateTextSpan(14, Color.BLACK, Color.WHITE, false),
                        range.start,
                        range.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        dateView?.text = spannableStr
    }

    /**
     * Calendar.MONTH is zero-based, so one is added to get the month as displayed, from 1 to 12.
     */
    private fun formatMonth(calendar: Calendar): String {
        return (calendar.get(Calendar.MONTH) + 1).toString()
    }

    private fun formatDay(calendar: Calendar): String {
        return calendar.get(Calendar.DAY_OF_MONTH).toString()
    }

    private class DateSpanRange(val type: String, val start: Int, val end: Int)

}

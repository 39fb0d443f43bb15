/*
 * Renders a post's creation year followed by 年 in one TextView, but only when that year differs
 * from the current year; otherwise the view gets empty text. It uses the same build-then-style
 * steps as the date row, with a larger size for the digits and GrayTextSpan for the label.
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

class YearViewHolder(view: View) : BaseRecyclerHolder(view) {

    private val yearView: TextView?

    init {
        yearView = findView(R.id.text_view_year) as TextView?
    }

    fun bindHomework(homework: ColumnPost) {
        val dateCreatedBj = homework.formatDateCreatedBj
        val dateTime = DateUtils.parseDate(dateCreatedBj)
        val year = formatYear(dateTime)
        val sb = StringBuilder()
        val list = ArrayList<YearSpanRange>()
        // Both years are compared as decimal strings taken from Calendar.YEAR. Equal years leave
        // the builder and the range list empty, so no spans are set.
        if (DateUtils.currentYear() != year) {
            sb.append(year)
            var end = sb.length
            if (end > 0) {
                list.add(YearSpanRange("number", 0, end))
            } else {
                end = 0
            }
            // A four-digit year gives number span [0,4) and text span [4,6) over a string of
            // length 6.
            sb.append(" 年")
            val begin = end
            end = sb.length
            if (end > begin) {
                list.add(YearSpanRange("text", begin, end))
            }
        }
        val spannableStr = SpannableString(sb.toString())
        for (range in list) {
            if ("number" == range.type) {
                spannableStr.setSpan(object : AbsoluteSizeSpan(23, true) {}, range.start, range.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else if ("text" == range.type) {
                // The label span gets 14 as its text size, #999999 as background colour and white
                // as text colour, with hasBackground false.
                spannableStr.setSpan(GrayTextSpan(14, Color.parseColor("#999999"), Color.WHITE, false),
                        range.start,
                        range.end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        yearView?.text = spannableStr
    }

    private fun formatYear(calendar: Calendar): String {
        return calendar.get(Calendar.YEAR).toString()
    }

    private class YearSpanRange(val type: String, val start: Int, val end: Int)

}

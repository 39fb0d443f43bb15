/*
 * Fills and wires a floating new-user panel that promotes either a class, taken from a Course2, or
 * a course, taken from a Course. bind and bindFromCourse hide the panel when told not to show it
 * or when their primary item is null. Otherwise they choose which item to present and hand its
 * fields to updateInfoText and updateBuyButton. Those two set the texts, record exposure through
 * ExposureEvents with the given ReferrerTracker, and attach click listeners that post navigation
 * or purchase events on RxBus, keyed by the type string "class" or "course". buildTitleSpan turns
 * the title and nickname into one styled line.
 */
package com.veltadex.fanta.feature.column.controller.helper

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veltadex.api.model.Course2
import com.veltadex.api.model2.Course
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent
import com.veltadex.fanta.feature.pay.model.event.PaymentToken
import com.veltadex.fanta.feature.pay.model.event.Remark
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs

/** 新用户专区 */
class NoviceAreaHelper(
        private val rootView: View,
        private val saAppViewScreenHelper: ReferrerTracker
) {

    /**
     * All child views are looked up inside this container; if the layout lacks it, every view
     * stays null and both binds only pass through safe calls.
     */
    private val container: LinearLayout?  = rootView.findViewById(R.id.linear_layout_novice_area_floating_view)
    private var preSellView: TextView? = null
    private var titleAndAuthorView: TextView? = null
    private var subTitleView: TextView? = null
    private var toDetailView: TextView? = null
    private var toSubscribeView: TextView? = null

    init {
        // Passing a null listener still marks the container clickable, so taps on its blank area
        // are consumed here instead of reaching views behind the floating panel.
        container?.setOnClickListener(null)
        preSellView = container?.findViewById(R.id.text_view_pre_sell)
        titleAndAuthorView = container?.findViewById(R.id.text_view_title_and_author)
        subTitleView = container?.findViewById(R.id.text_view_sub_title)
        toDetailView = container?.findViewById(R.id.text_view_to_detail)
        toSubscribeView = container?.findViewById(R.id.text_view_to_subscribe)
    }

    /**
     * Gives the Course2 side priority and falls back to courseDetail only in the case tested
     * below; bindFromCourse applies the opposite priority.
     */
    fun bind(
            course: Course2?,
            semesterCourse: Course2?,
            courseDetail: Course?,
            show: Boolean
    ) {
        if (!show || course == null) {
            container?.visibility = View.GONE
            return
        }

        container?.visibility = View.VISIBLE

        // 如果指定的期有效，则展示这一期
        val actualCourse = if (semesterCourse != null && !semesterCourse.id.isNullOrEmpty()) semesterCourse else course

        val isCourseEnd = actualCourse.isEnded ?: false
        // Uses courseDetail when the chosen class has ended or shows no series entrance, is not on
        // presale and has a courseId, and when courseDetail has an id. Example: an ended class
        // with courseId set and a detail with an id takes the course branch; the same class on
        // presale stays in the class branch.
        if ((isCourseEnd || !ColumnItemChecks.hasSeriesEntrance(actualCourse))
                && actualCourse.isPresell != true
                && !actualCourse.courseId.isNullOrEmpty() && courseDetail != null && !courseDetail.id.isNullOrEmpty()) {
            val courseId = courseDetail.id
            val isSubscribed = courseDetail.isSubscribed ?: false
            val titleAndAuthor = buildTitleSpan(
                    title = courseDetail.name,
                    nickname = courseDetail.account?.nickname
            )
            updateInfoText(type = "course", id = courseId, isPresell = false, title = titleAndAuthor, text = courseDetail.subtitle)
            // In the course branch the buy button is hidden only when the user is already
            // subscribed, because series entrance is forced to true and course end to false.
            updateBuyButton(type = "course", id = courseId, isSubscribed = isSubscribed, isPresell = false, isSeriesEntranceShow = true, isCourseEnd = false)
        } else {
            val id = actualCourse.id
            val isSubscribed = actualCourse.isSubscribed ?: false
            val isPresell = actualCourse.isPresell ?: false
            val isCourseEnd = actualCourse.isEnded ?: false
            // Passing these flags through lets updateBuyButton hide the button for an ended class
            // or for one without a series entrance.
            val isCourseSeriesEntranceShow = ColumnItemChecks.hasSeriesEntrance(actualCourse)
            val titleAndAuthor = buildTitleSpan(
                    title = actualCourse.name,
                    nickname = actualCourse.account?.nickname
            )
            updateInfoText(type = "class", id = id, isPresell = isPresell, title = titleAndAuthor, text = actualCourse.subtitle)
            updateBuyButton(type = "class", id = id, isSubscribed = isSubscribed, isPresell = isPresell, isSeriesEntranceShow = isCourseSeriesEntranceShow, isCourseEnd = isCourseEnd)
        }
    }

    /**
     * Requires courseDetail and shows it unless course is a usable class, meaning a non-empty id,
     * not ended and with a series entrance. Example: a course with its id set, isEnded null and a
     * series entrance is shown as a class; the same course with isEnded true falls back to
     * courseDetail.
     */
    fun bindFromCourse(
            courseDetail: Course?,
            course: Course2?,
            show: Boolean
    ) {
        if (!show || courseDetail == null) {
            container?.visibility = View.GONE
            return
        }

        container?.visibility = View.VISIBLE

        if(course == null || course.id.isNullOrEmpty() || course.isEnded == true || !ColumnItemChecks.hasSeriesEntrance(course)){
            val courseId = courseDetail.id
            val isSubscribed = courseDetail.isSubscribed ?: false
            val titleAndAuthor = buildTitleSpan(
                    title = courseDetail.name,
                    nickname = courseDetail.account?.nickname
            )
            updateInfoText(type = "course", id = courseId, isPresell = false, title = titleAndAuthor, text = courseDetail.subtitle)
            updateBuyButton(type = "course", id = courseId, isSubscribed = isSubscribed, isPresell = false, isSeriesEntranceShow = true, isCourseEnd = false)
        }else{


            val id = course?.id
            val isSubscribed = course?.isSubscribed ?: false
            val isPresell = course?.isPresell ?: false
            val isCourseEnd = course?.isEnded ?: false
            val isCourseSeriesEntranceShow = ColumnItemChecks.hasSeriesEntrance(course)
            val titleAndAuthor = buildTitleSpan(
                    title = course?.name,
                    nickname = course?.account?.nickname
            )
            updateInfoText(type = "class", id = id, isPresell = isPresell, title = titleAndAuthor, text = course?.subtitle)
            updateBuyButton(type = "class", id = id, isSubscribed = isSubscribed, isPresell = isPresell, isSeriesEntranceShow = isCourseSeriesEntranceShow, isCourseEnd = isCourseEnd)
        }
    }

    /**
     * Shows the presale tag and the texts, then replaces the detail link's listener on each bind,
     * so a click uses the id and type from the latest bind. A null or empty id makes the click do
     * nothing; "class" posts ContentArgs and "course" posts ShareEvent, each with the source
     * "home_new_user".
     */
    private fun updateInfoText(type: String, id: String?, isPresell: Boolean, title: SpannableString?, text: String?) {
        preSellView?.visibility = if (isPresell) View.VISIBLE else View.GONE
        titleAndAuthorView?.text = title
        subTitleView?.text = text
        // trackView is called on every bind that reaches this point.
        ExposureEvents.trackView(toDetailView, saAppViewScreenHelper)
        toDetailView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(position: Int, v: View?) {
                if (!id.isNullOrEmpty()) {
                    if (type == "class") {
                        RxBus.post(ContentArgs(id, "home_new_user", null))
                    } else if (type == "course") {
                        RxBus.post(ShareEvent(id, "home_new_user", null))
                    }
                }
            }
        })
    }

    /**
     * Hides the button when the item is subscribed, ended or has no series entrance; otherwise
     * shows it labeled for presale or for a plain purchase. A click with a non-empty id posts
     * PaymentToken for "class" or Remark for "course", and any other type string posts nothing.
     */
    private fun updateBuyButton(
            type: String,
            id: String?,
            isSubscribed: Boolean,
            isPresell: Boolean,
            isSeriesEntranceShow: Boolean,
            isCourseEnd: Boolean
    ) {
        if (isSubscribed || isCourseEnd || !isSeriesEntranceShow) {
            toSubscribeView?.visibility = View.GONE
            // Clearing the text and listener keeps a hidden button from carrying the action of a
            // previous bind.
            toSubscribeView?.text = null
            toSubscribeView?.setOnClickListener(null)
        } else {
            toSubscribeView?.visibility = View.VISIBLE
            if (isPresell) {
                toSubscribeView?.text = "预售购买"
            } else {
                toSubscribeView?.text = "去购买"
            }
            ExposureEvents.trackView(toSubscribeView, saAppViewScreenHelper)
            toSubscribeView?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(position: Int, v: View?) {
                    if (!id.isNullOrEmpty()) {
                        if (type == "class") {
                            RxBus.post(PaymentToken(id))
                        } else if (type == "course") {
                            RxBus.post(Remark(id))
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds "《title》 nickname" and records the range of each part so styles can be applied once
     * the full string exists. Example: title "A" and nickname "B" give "《A》 B", with the title
     * range 0 to 3 and the nickname range 3 to 5, the nickname range covering its leading space.
     * With no title the nickname starts at 0 and the text begins with a space; with neither part
     * the result is null, which clears the title view.
     */
    private fun buildTitleSpan(title: String?, nickname: String?): SpannableString? {
        val rangeList: ArrayList<SpanRange> = ArrayList()
        val textBuilder = StringBuilder()
        var titleStartIndex = 0
        var titleEndIndex = 0
        if (!title.isNullOrEmpty()) {
            textBuilder.append("《" + title + "》")
            titleEndIndex = textBuilder.length
            rangeList.add(SpanRange(type = "title", start = titleStartIndex, end = titleEndIndex))
        }
        var nicknameStartIndex = 0
        var nicknameEndIndex = 0
        if (!nickname.isNullOrEmpty()) {
            nicknameStartIndex = titleEndIndex
            textBuilder.append(" " + nickname)
            nicknameEndIndex = textBuilder.length
            rangeList.add(SpanRange("nickname", nicknameStartIndex, nicknameEndIndex))
        }

        var spannable: SpannableString? = null

        if (textBuilder.isNotEmpty()) {
            spannable = SpannableString(textBuilder.toString())
            // AbsoluteSizeSpan with dip true treats 14 and 9 as density-independent sizes, and the
            // exclusive flags stop text inserted at either edge from taking on a style.
            rangeList.forEach {
                if ("title" == it.type) {
                    // 标题
                    spannable.setSpan(
                            AbsoluteSizeSpan(14, true), // 14dp
                            it.start,
                            it.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                            ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f8f3dd)),
                            it.start,
                            it.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            it.start,
                            it.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if ("nickname" == it.type) {
                    // 作者
                    spannable.setSpan(
                            AbsoluteSizeSpan(9, true), // 9dp
                            it.start,
                            it.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                            ForegroundColorSpan(ResourceUtils.getColor(R.color.color_c4c4c4)),
                            it.start,
                            it.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        return spannable
    }

    /**
     * Marks one styled part of the title text; the type must be "title" or "nickname" to get a
     * style, the start is inclusive and the end exclusive.
     */
    private class SpanRange(
            val type: String, // title / nickname
            val start: Int,
            val end: Int
    )
}

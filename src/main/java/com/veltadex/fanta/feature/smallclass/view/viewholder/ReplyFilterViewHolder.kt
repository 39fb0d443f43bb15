/*
 * Draws the bar above an article's comments: the comment count, a reply button and a sort filter.
 * bindReplyBar fills the count and sets the reply click, then calls updateFilter with the current
 * sort type and whether the viewer is the course's presenter or a guest. Clicks leave as events: a
 * comment form, a course page via RxBus, or the order-by popup for the position given at
 * construction.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.api.model.Article2
import com.veltadex.api.model.Course2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.helper.storage.AccountHelper
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassAnnouncementCommentFragment
import com.veltadex.fanta.feature.smallclass.view.popwindow.ClassPopupWindowUtil

class ReplyFilterViewHolder(
        itemView: View,
        private val position: Int,
        private val screenHelper: ReferrerTracker
) : BaseRecyclerHolder(itemView) {

    private val replyCountView: TextView? = itemView.findViewById(R.id.text_view_reply_count)
    private val replyView: TextView? = itemView.findViewById(R.id.text_view_post_reply)
    private val filterView: TextView? = itemView.findViewById(R.id.text_view_reply_filter)

    fun bindReplyBar(
            articleDetail: Article2,
            course: Course2?,
            sortType: String
    ) {
        // comment count
        replyCountView?.text = "(${articleDetail.commentsCount?.toString() ?: "0"})"

        // reply
        ExposureEvents.trackView(replyView, screenHelper)
        replyView?.setOnClickListener(object: GKOnClickListener() {
            override fun onClicked(viewType: Int, view: View) {
                // When checkLoggedIn returns false this listener does nothing more. Subscribed
                // users with a non-empty article id get the comment form.
                if (AccountHelper.getInstance().checkLoggedIn()) {
                    if (course?.isSubscribed == true) {
                        val articleId = articleDetail.id
                        if (articleId?.isNotEmpty() == true) {
                            CreateClassAnnouncementCommentFragment.newInstance(articleId).postEventWithoutContext()
                        }
                    } else {
                        // not subscribed yet: open the course instead
                        val courseId = course?.id
                        if (courseId?.isNotEmpty() == true) {
                            RxBus.post(ContentArgs(courseId, "home_new_user", null))
                        }
                    }
                }
            }
        })

        // filter
        updateFilter(
                sortType,
                course?.isPresenter ?: false || course?.isGuest ?: false
        )
    }

    private fun updateFilter(
            sortType: String,
            isTeacher: Boolean) {
        var sortString: CharSequence? = null
        // Only these four sort keys get a label; any other value leaves sortString null and clears
        // the filter text.
        when (sortType) {
            "mine" -> sortString = "我的评论"
            "hot" -> sortString = "热门"
            "desc" -> sortString = "最新"
            "uncommented" -> sortString = "未回复"
        }
        filterView?.text = sortString
        val drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_down)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without them the arrow would not show.
        drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        filterView?.setCompoundDrawables(null, null, drawable, null)
        // tracker
        ExposureEvents.trackView(filterView, screenHelper)
        filterView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewType: Int, view: View?) {
                // Swaps the arrow to point up before opening the popup; this listener never sets
                // it back to the down arrow.
                val drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_up)
                drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                filterView.setCompoundDrawables(null, null, drawable, null)
                // sortType and isTeacher are the values captured when the bar was bound, and the
                // popup is tagged "article_comment".
                ClassPopupWindowUtil.showOrderByPopup(
                        filterView,
                        position,
                        "article_comment",
                        sortType,
                        isTeacher
                )
            }
        })
    }
}

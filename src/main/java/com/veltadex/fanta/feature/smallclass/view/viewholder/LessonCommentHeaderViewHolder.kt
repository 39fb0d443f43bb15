/*
 * Fills the header above a lesson's comment list. It shows the title and comment count, a
 * post-reply button and a sort-order selector. Both controls are tracked for exposure through the
 * shared ReferrerTracker. Their click listeners are replaced on each bind, so they always act on
 * the latest lesson, course and sort type passed in.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.util.account.AccountHelper
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonCommentFragment
import com.veltadex.fanta.feature.smallclass.view.popwindow.ClassPopupWindowUtil

class LessonCommentHeaderViewHolder(itemView: View,
                                    private val position: Int,
                                    private val saAppViewScreenHelper: ReferrerTracker) : BaseRecyclerHolder(itemView) {

    /**
     * Each view is looked up once, when the holder is constructed. It is nullable, so a layout
     * without the id leaves that part of the header blank instead of crashing.
     */
    private val replyTextView = findView(R.id.text_view_reply) as TextView?
    private val replyCountView = findView(R.id.text_view_reply_count) as TextView?
    private val postReplyView = findView(R.id.text_view_post_reply) as TextView?
    private val filterView = findView(R.id.text_view_reply_filter) as TextView?

    fun bind(lessonDetail: Article, courseDetail: Course2?, sortType: String) {
        replyTextView?.setText("课程评论")
        // A null comment count is shown as "(0)". Otherwise it is wrapped in parentheses, e.g. 12
        // gives "(12)".
        replyCountView?.setText("(" + (lessonDetail.commentsCount?.toString() ?: "0") + ")")
        ExposureEvents.trackView(postReplyView, saAppViewScreenHelper)
        postReplyView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewId: Int, view: View?) {
                // Nothing happens unless checkLoggedIn() returns true. Whatever that call does for
                // a logged-out user happens inside AccountHelper.
                if (AccountHelper.getInstance().checkLoggedIn()) {
                    if (courseDetail?.isSubscribed == true) {
                        // The comment editor is opened only for a non-null, non-empty lesson id. A
                        // blank id makes the tap do nothing.
                        lessonDetail.id?.takeIf { it.isNotEmpty() }?.let {
                            CreateClassLessonCommentFragment.newInstance(it)
                                    .postEventWithoutContext()
                        }
                    } else {
                        // A null course or an unsubscribed course gets the "enroll first" toast
                        // instead of the editor.
                        Toast.makeText(
                                itemView.context,
                                "报名成功后才可以参与小班互动哦～",
                                Toast.LENGTH_SHORT)
                                .show()
                    }
                }
            }
        })

        // The filter is rebound on every bind, so its arrow and label reset to the collapsed state
        // for the current sortType.
        bindFilter(courseDetail, sortType)
    }

    private fun bindFilter(courseDetail: Course2?, sortType: String) {
        // The drawable needs explicit bounds, because setCompoundDrawables does not size it. Its
        // intrinsic minimum size is used here.
        val dropDownDrawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_down)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        filterView?.setCompoundDrawables(null, null, dropDownDrawable, null)

        // Only four sort keys have labels: popular, newest, unreplied and my comments. Any other
        // key clears the text.
        filterView?.text = when (sortType) {
            "hot" -> "热门"
            "desc" -> "最新"
            "uncommented" -> "未回复"
            "mine" -> "我的评论"
            else -> null
        }

        // The "mine" option is offered only to a presenter or guest of the course. A null course
        // counts as neither.
        val showMine = courseDetail?.isPresenter == true || courseDetail?.isGuest == true

        ExposureEvents.trackView(filterView, saAppViewScreenHelper)
        filterView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewId: Int, view: View?) {
                // The arrow flips up before the popup opens. Restoring the down arrow relies on
                // the next bind, because this holder never resets it itself.
                val pullUpDrawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_up)?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                filterView?.setCompoundDrawables(null, null, pullUpDrawable, null)
                // The popup receives this holder's adapter position and the "lesson_comment"
                // source, so the chosen order is tied back to this list.
                ClassPopupWindowUtil.showOrderByPopup(
                        filterView,
                        position,
                        "lesson_comment",
                        sortType,
                        showMine)
            }
        })
    }
}

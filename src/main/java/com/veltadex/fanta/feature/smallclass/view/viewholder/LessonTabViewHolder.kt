/*
 * Draws the two-tab bar above a lesson's homework and comment lists, with the post-reply button
 * and the sort selector. isExercise picks the active tab. That choice drives the tab styling,
 * whether posting is shown, and which source the sort popup reports. Tapping the inactive tab
 * posts a ClassId with this holder's position on RxBus for other code to act on.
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
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.ClassId
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonCommentFragment
import com.veltadex.fanta.feature.smallclass.view.popwindow.ClassPopupWindowUtil

class LessonTabViewHolder(view: View?,
                          private val position: Int,
                          private val saAppViewScreenHelper: ReferrerTracker) : BaseRecyclerHolder(view) {

    private val homeworkTab = findView(R.id.text_view_tab_homework) as TextView?
    private val commentTab = findView(R.id.text_view_tab_comment) as TextView?
    private val postReplyView = findView(R.id.text_view_post_reply) as TextView?
    private val filterView = findView(R.id.text_view_reply_filter) as TextView?

    fun bind(lessonDetail: Article, courseDetail: Course2?, isExercise: Boolean?, sortType: String, exerciseCount: Int) {
        homeworkTab?.text = "作业(" + exerciseCount + ")"
        // A null comment count shows as 0, e.g. "课程评论(0)". The homework count comes straight from
        // the caller.
        commentTab?.text = "课程评论(" + (lessonDetail.commentsCount ?: 0) + ")"

        bindTabs(isExercise)
        ExposureEvents.trackView(postReplyView, saAppViewScreenHelper)

        // On the homework tab the post button is hidden with INVISIBLE rather than GONE, so it
        // keeps its space in the layout. Its listener is cleared, so a stale listener from an
        // earlier bind cannot fire.
        if (isExercise == true) {
            postReplyView?.visibility = View.INVISIBLE
            postReplyView?.setOnClickListener(null)
        } else {
            postReplyView?.visibility = View.VISIBLE
            postReplyView?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(viewId: Int, view: View?) {
                    if (AccountHelper.getInstance().checkLoggedIn()) {
                        // The same gate as the comment header applies here. The user must be
                        // logged in and the course non-null and subscribed, and the lesson id must
                        // be non-empty before the comment editor is posted.
                        if (courseDetail?.isSubscribed == true) {
                            lessonDetail.id?.takeIf { it.isNotEmpty() }?.let {
                                CreateClassLessonCommentFragment.newInstance(it).postEventWithoutContext()
                            }
                        } else {
                            Toast.makeText(itemView.context, "报名成功后才可以参与小班互动哦～", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
        }

        // isExercise is passed through so the sort popup reports the right source for the active
        // tab.
        bindFilter(courseDetail, isExercise, sortType)
    }

    private fun bindFilter(courseDetail: Course2?, isExercise: Boolean?, sortType: String) {
        val dropDownDrawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_down)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        filterView?.setCompoundDrawables(null, null, dropDownDrawable, null)

        // Only the four known sort keys get a label. Any other value clears the selector text.
        filterView?.text = when (sortType) {
            "hot" -> "热门"
            "desc" -> "最新"
            "uncommented" -> "未回复"
            "mine" -> "我的评论"
            else -> null
        }

        // The "mine" sort option is shown only to a course presenter or guest.
        val showMine = courseDetail?.isPresenter == true || courseDetail?.isGuest == true

        // Only an explicit true selects "exercise_reply". Both false and null fall back to
        // "lesson_comment".
        val source = if (isExercise == true) "exercise_reply" else "lesson_comment"
        ExposureEvents.trackView(filterView, saAppViewScreenHelper)
        filterView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewId: Int, view: View?) {
                val pullUpDrawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_up)?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                // The arrow turns up when the popup opens. It returns to pointing down only when
                // bind runs again.
                filterView?.setCompoundDrawables(null, null, pullUpDrawable, null)
                ClassPopupWindowUtil.showOrderByPopup(filterView, position, source, sortType, showMine)
            }
        })
    }

    private fun bindTabs(isExercise: Boolean?) {
        // Only an explicit false marks the comment tab active. A null isExercise falls into the
        // else branch and styles the homework tab as active.
        if (isExercise == false) {
            commentTab?.background = ResourceUtils.getDrawable(R.drawable.rectangle_ececec_end_6dp)
            homeworkTab?.background = ResourceUtils.getDrawable(R.drawable.rectangle_f6f6f6_start_6dp)
            commentTab?.setTextColor(ResourceUtils.getColor(R.color.color_black))
            homeworkTab?.setTextColor(ResourceUtils.getColor(R.color.color_999999))

            // Only the inactive tab is tracked and made clickable. The active tab's listener is
            // cleared, so tapping the tab already shown posts nothing.
            ExposureEvents.trackView(homeworkTab, saAppViewScreenHelper)
            homeworkTab?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The event carries only this holder's position, not which tab was tapped. Any
                    // receiver must work out the switch from its own state.
                    RxBus.post(ClassId(position))
                }
            })
            commentTab?.setOnClickListener(null)
        } else {
            commentTab?.background = ResourceUtils.getDrawable(R.drawable.rectangle_f6f6f6_end_6dp)
            homeworkTab?.background = ResourceUtils.getDrawable(R.drawable.rectangle_ececec_start_6dp)
            commentTab?.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            homeworkTab?.setTextColor(ResourceUtils.getColor(R.color.color_black))

            ExposureEvents.trackView(commentTab, saAppViewScreenHelper)
            commentTab?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    RxBus.post(ClassId(position))
                }
            })
            homeworkTab?.setOnClickListener(null)
        }
    }
}

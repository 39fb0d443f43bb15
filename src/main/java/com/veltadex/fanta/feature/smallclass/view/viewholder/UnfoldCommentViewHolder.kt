/*
 * Row showing a "view all N discussions" label. When changeId is present, a click opens the detail
 * screen that matches the type if there are more than ten comments. Otherwise it posts
 * FirstlyComment with topCount and changeId on RxBus.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.FirstlyComment
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementCommentDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassExerciseDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonCommentDetailFragment

/**
 * 展开查看全部讨论
 */
class UnfoldCommentViewHolder(view: View?, private val saAppViewScreenHelper: ReferrerTracker): BaseRecyclerHolder(view) {

    private val unfoldText: TextView? = findView(R.id.text_view_unfold) as TextView?

    fun bind(type: String, commentCount: Int, changeId: String?, topCount: Int, isSelfHost: Boolean) {
        val unfoldString = "查看全部" + commentCount + "条讨论"
        unfoldText?.text = unfoldString

        // With no changeId, the click listener is cleared so a reused row keeps no earlier action,
        // and exposure is not tracked.
        if (changeId.isNullOrEmpty()) {
            itemView?.setOnClickListener(null)
            return
        }

        ExposureEvents.trackView(itemView, saAppViewScreenHelper)

        itemView?.setOnClickListener(object: GKOnClickListener() {
            override fun onClicked(p0: Int, p1: View?) {
                // For example, 12 comments of type "lesson-comment" open the lesson detail, while
                // 8 comments post FirstlyComment. An unlisted type with more than ten comments
                // does nothing.
                if (commentCount > 10) {
                    when(type) {
                        "lesson-comment" -> ClassLessonCommentDetailFragment.newInstance(changeId, isSelfHost).postEventWithoutContext()
                        "homework-comment" -> ClassExerciseDetailFragment.newInstance(changeId, isSelfHost).postEventWithoutContext()
                        "announcement-comment" -> ClassAnnouncementCommentDetailFragment.newInstance(changeId).postEventWithoutContext()
                    }
                } else {
                    RxBus.post(FirstlyComment(topCount, changeId))
                }
            }

        })

    }

    companion object

}

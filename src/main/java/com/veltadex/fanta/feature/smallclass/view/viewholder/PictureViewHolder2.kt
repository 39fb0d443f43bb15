/*
 * Row whose whole item view opens a detail screen chosen by a kind string. The image view is found
 * and hidden when the holder is created. Each bind replaces the item's click listener, so a reused
 * row opens the screen for its current id.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.ImageView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementCommentDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassExerciseDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonCommentDetailFragment

class PictureViewHolder2(view: View, private val viewType: Int) : BaseRecyclerHolder(view) {

    private var pictureView: ImageView?

    init {
        pictureView = findView(R.id.image_view_picture) as ImageView?
        pictureView?.visibility = View.GONE
    }

    fun bind(flag: Boolean, kind: String?, id: String?) {
        // With a null or empty id the listener is cleared, so a recycled row drops any listener from an
        // earlier bind.
        if (id != null && id.isNotEmpty()) {
            itemView.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(viewId: Int, view: View) {
                    // lesson_comment opens the lesson comment detail and is the only kind that
                    // receives flag. article_comment opens the announcement comment detail and
                    // exercise_reply opens the exercise detail. Any other kind, including null,
                    // makes the tap do nothing.
                    when (kind) {
                        "lesson_comment"-> ClassLessonCommentDetailFragment.newInstance(id, flag).postEventWithoutContext()
                        "article_comment"-> ClassAnnouncementCommentDetailFragment.newInstance(id).postEventWithoutContext()
                        "exercise_reply"-> ClassExerciseDetailFragment.newInstance(id).postEventWithoutContext()
                        else -> {}
                    }
                }
            })
        } else {
            itemView.setOnClickListener(null)
        }
    }

}

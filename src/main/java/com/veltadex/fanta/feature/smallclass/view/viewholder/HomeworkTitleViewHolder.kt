/*
 * Row for an exercise reply that adds a 来自作业 title line to the inherited reply layout. The post is
 * converted into an ExerciseComment for the inherited binding. Tapping the title opens the lesson
 * detail screen for the exercise's lesson.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.api.model.ColumnPost
import com.veltadex.api.model.ExerciseComment
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.GsonUtils
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment

class HomeworkTitleViewHolder(itemView: View,
                              viewType: Int,
                              saAppViewScreenHelper: ReferrerTracker) : ExerciseReplyViewHolder(itemView, viewType, saAppViewScreenHelper = saAppViewScreenHelper) {

    private var titleView: TextView?

    init {
        titleView = findView(R.id.text_view_homework_title) as TextView?
    }

    fun bindExercise(exerciseReply: ColumnPost) {
        // The ColumnPost is mapped to ExerciseComment through GsonUtils and stored in the
        // inherited data before the inherited bind(true) runs.
        val exerciseComment = GsonUtils.fromJson(exerciseReply, ExerciseComment::class.java)
        data = exerciseComment
        super.bind(true)
        val homework = exerciseReply.exercise
        val title = "来自作业： " + homework.title
        titleView?.text = title
        titleView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewId: Int, view: View) {
                // The lesson id is read from the post when the tap happens. A null exercise, a
                // null lesson id or an empty lesson id makes the tap do nothing.
                val lessonId = exerciseReply.exercise?.lessonId
                if (lessonId != null && lessonId.isNotEmpty()) {
                    ClassLessonDetailFragment.newInstance(lessonId).postEventWithoutContext()
                }
            }
        })
    }

}

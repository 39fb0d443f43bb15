/*
 * Wires the lesson comment input at the bottom of a lesson page. bindView finds the input under a
 * root view and installs a click handler that opens CreateClassLessonCommentFragment for the
 * current lesson id. bindData stores that id and decides visibility. bindView must run before
 * bindData or setInputVisible, since both act only on an input already found.
 */
package com.veltadex.fanta.feature.smallclass.controller.helper

import android.view.View
import com.veltadex.fanta.R
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonCommentFragment
import com.veltadex.openapi.fantaclassv1.model.ClassDetail
import com.veltadex.openapi.fantaclassv1.model.Lesson

/**
 * 课时详情页底部的评论入口：点击后打开写评论页
 */
class ClassCommentHelper {

    private var inputView: View? = null
    private var lessonId: String? = null

    fun bindView(rootView: View?) {
        inputView = rootView?.findViewById(R.id.text_view_lesson_comment_input)
        inputView?.setOnClickListener {
            // The id is read at tap time, so a later bindData changes which lesson opens without
            // rebinding. A null or empty id makes the tap do nothing.
            val id = lessonId
            if (id != null && id.isNotEmpty()) {
                CreateClassLessonCommentFragment.newInstance(id).postEventWithoutContext()
            }
        }
    }

    /**
     * The input shows once the lesson is loaded, for a free lesson or a paid class.
     */
    fun bindData(lesson: Lesson?, classDetail: ClassDetail?, isFullAccess: Boolean) {
        lessonId = lesson?.id
        // Example: a loaded lesson with isFullAccess true and a class whose isPaid is false or
        // unknown hides the input. The same lesson with isFullAccess false shows it.
        setInputVisible(lesson != null && (!isFullAccess || classDetail?.isPaid == true))
    }

    fun setInputVisible(visible: Boolean) {
        inputView?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

/*
 * Renders a lesson's homework card in one of two states chosen by exercise.isDone. The done state
 * uses a grey title, an unfold toggle and a layout that opens the share poster; the not-done state
 * uses a red title and a to-do button gated on login and subscription. bindHomework then decides
 * whether to show the homework body, moving the shared ClassHomeworkExpandableView held by
 * homeworkHelper into this card. homeworkHelper is the shared state: its homeworkUnavailable flag
 * drives the arrow, the events and the body's visibility. The ToggleState and VersionId events
 * carry the position given at construction.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.api.model.Exercise
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils
import com.veltadex.fanta.common.view.customview.DrawableTextView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.controller.account.AccountHelper
import com.veltadex.fanta.feature.smallclass.controller.helper.ClassLessonHomeworkHelper
import com.veltadex.fanta.feature.smallclass.model2.ToggleState
import com.veltadex.fanta.feature.smallclass.model2.VersionId
import com.veltadex.fanta.feature.smallclass.view.customview.ClassHomeworkExpandableView
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassHomeworkFrament
import com.veltadex.fanta.feature.smallclass.view.fragment.ShareClassPosterFragment

/**
 * position is fixed when the holder is created and is the value sent in every posted event.
 */
class LessonHomeworkViewHolder(view: View?, private val expandable: Boolean, private val position: Int, private val screenHelper: ReferrerTracker): BaseRecyclerHolder(view) {
    private val titleLayout: ConstraintLayout? = findView(R.id.constraint_layout_title) as ConstraintLayout?
    private val signView: ImageView? = findView(R.id.image_view_sign) as ImageView?
    private val titleView: TextView? = findView(R.id.text_view_title) as TextView?
    private val unfoldView: DrawableTextView? = findView(R.id.drawable_text_view_unfold) as DrawableTextView?
    private val homeworkParentLayout: RelativeLayout? = findView(R.id.relative_layout_homework_parent) as RelativeLayout?
    private val homeworkTitleView: TextView? = findView(R.id.text_view_homework_title) as TextView?
    private val homeworkContentLayout: FrameLayout? = findView(R.id.frame_layout_homework_content) as FrameLayout?
    private val todoHomeworkView: TextView? = findView(R.id.text_view_todo_homework) as TextView?
    private val doneHomeworkLayout: RelativeLayout? = findView(R.id.relative_layout_done_homework) as RelativeLayout?

    fun bindLessonDetail(lessonDetail: Article, course: Course2?, homeworkHelper: ClassLessonHomeworkHelper) {
        // The `== true` test sends a null exercise or a null isDone to the not-done branch.
        if (lessonDetail.exercise?.isDone == true) {
            titleLayout?.setBackgroundResource(R.drawable.rectangle_f6f6f6_top_6dp)
            signView?.setBackgroundResource(R.drawable.rectangle_6ed88a_2dp)
            titleView?.setTextColor(ResourceUtils.getColor(R.color.color_333333))
            unfoldView?.visibility = View.VISIBLE
            // homeworkUnavailable true shows the up arrow and false the down arrow; see
            // updateUnfoldState.
            updateUnfoldState(homeworkHelper.homeworkUnavailable)
            ExposureEvents.trackView(unfoldView, screenHelper)
            // On tap the shared view is expanded with argument false, then ToggleState posts the
            // current homeworkUnavailable value, leaving any change of state to the subscriber.
            unfoldView?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(id: Int, view: View) {
                    homeworkHelper.expandableView?.expand(false)
                    RxBus.post(ToggleState(position, homeworkHelper.homeworkUnavailable))
                }
            })
            // Each branch sets the visibility and listener of all three clickable views, because
            // the same holder can be bound again in the other state and would otherwise keep old
            // listeners.
            todoHomeworkView?.visibility = View.GONE
            ExposureEvents.trackView(todoHomeworkView, screenHelper)
            todoHomeworkView?.setOnClickListener(null)
            doneHomeworkLayout?.visibility = View.VISIBLE
            ExposureEvents.trackView(doneHomeworkLayout, screenHelper)
            doneHomeworkLayout?.setOnClickListener(object : GKOnClickListener() {
                // The closure captures this bind's lessonDetail; a null or empty id makes the tap
                // do nothing.
                override fun onClicked(id: Int, view: View?) {
                    val lessonId = lessonDetail?.id
                    if (lessonId != null && lessonId.isNotEmpty()) {
                        ShareClassPosterFragment.newInstance(lessonDetail.columnId, lessonId)
                                .postEventWithoutContext()
                    }
                }
            })
        } else {
            titleLayout?.setBackgroundResource(R.drawable.rectangle_f85f48_top_6dp)
            signView?.setBackgroundResource(R.drawable.rectangle_ffffff_2dp)
            titleView?.setTextColor(ResourceUtils.getColor(R.color.color_white))
            unfoldView?.visibility = View.GONE
            ExposureEvents.trackView(unfoldView, screenHelper)
            unfoldView?.setOnClickListener(null)
            todoHomeworkView?.visibility = View.VISIBLE
            ExposureEvents.trackView(todoHomeworkView, screenHelper)
            todoHomeworkView?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(id: Int, view: View?) {
                    // Nothing happens unless checkLoggedIn returns true.
                    if (AccountHelper.getInstance().checkLoggedIn()) {
                        // A null course counts as not subscribed. Subscribed users open homework
                        // creation for a non-empty lesson id; all others cause VersionId(position)
                        // to be posted.
                        if (course?.isSubscribed == true) {
                            val lessonId = lessonDetail?.id
                            if (lessonId != null && lessonId.isNotEmpty()) {
                                CreateClassHomeworkFrament.newInstance(lessonId, lessonDetail, expandable)
                                        .postEventWithoutContext()
                            }
                        } else {
                            RxBus.post(VersionId(position))
                        }
                    }
                }
            })
            doneHomeworkLayout?.visibility = View.GONE
            doneHomeworkLayout?.setOnClickListener(null)
        }

        bindHomework(lessonDetail, homeworkHelper)
    }

    /**
     * Body visibility by case: done with homeworkUnavailable false is hidden; done with it true is
     * shown; not done, including a null exercise, is shown with the exercise title.
     */
    private fun bindHomework(lessonDetail: Article, homeworkHelper: ClassLessonHomeworkHelper) {
        val homework: Exercise? = lessonDetail.exercise
        if ((homework?.isDone == true) && !homeworkHelper.homeworkUnavailable) {
            homeworkParentLayout?.visibility = View.GONE
        } else {
            homeworkParentLayout?.visibility = View.VISIBLE
            homeworkTitleView?.text = homework?.title
            attachHomeworkView(homeworkHelper.expandableView)
        }
    }

    /**
     * One expandable view is shared through homeworkHelper. An Android View can have only one
     * parent, so it is removed from its previous container first; adding it while still attached
     * would throw IllegalStateException.
     */
    private fun attachHomeworkView(view: ClassHomeworkExpandableView?) {
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            // If this layout lacks the container, the view stays detached from every parent.
            homeworkContentLayout?.addView(view)
        }
    }

    /**
     * true gives the up arrow with the label "收起"; false gives the down arrow with "展开".
     */
    private fun updateUnfoldState(state: Boolean) {
        val drawable: Int
        val text: String
        if (state) {
            drawable = R.drawable.icon_arrow_up
            text = "收起"
        } else {
            drawable = R.drawable.icon_arrow_down
            text = "展开"
        }
        unfoldView?.setDrawable(ResourceUtils.getDrawable(drawable))
        unfoldView?.text = text
    }
}

/*
 * Shows and hides a floating "do homework" button over a lesson detail list, and marks the lesson
 * read when the reader scrolls far enough. bindViews must run first: it finds the list and the
 * button and adds two scroll listeners. One listener hides the button once a homework row is on
 * screen. The other sends the read request when a tab or comment header row appears.
 * updateVisibility stores the lesson and picks the button's state from the course and lesson
 * flags, and applyVisibility sets that state and wires the button's click to scroll to the
 * homework row.
 */
package com.veltadex.fanta.feature.smallclass.controller.helper

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.fanta.R
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository
import com.veltadex.fanta.feature.smallclass.model2.ClassRef
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassLessonDetailAdapter
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonCommentHeaderViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonHomeworkViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonTabViewHolder
import rx.functions.Action1

class ClassLessonFloatingHomeworkHelper {

    private var recyclerView: RecyclerView? = null
    private var homeworkTextView: TextView? = null

    /**
     * Set from outside; the floating button's click only scrolls while this is true.
     */
    var floatingHidden = false

    /**
     * Last lesson passed to updateVisibility; both scroll listeners and loadHomework read it, and
     * loadHomework sets its isRead flag.
     */
    private var lessonDetail: Article? = null

    /**
     * One-way latch: nothing in this class sets it back to false, so once set the button stays
     * hidden and the auto-hide listener stops checking.
     */
    private var homeworkDismissed = false

    fun bindViews(view: View?) {
        recyclerView = view?.findViewById<RecyclerView?>(R.id.recycler_view)
        homeworkTextView = view?.findViewById<TextView?>(R.id.text_view_do_homework_floating_view)

        // Both listeners need recyclerView, so they are attached after the lookup; a null view
        // leaves both fields null and attaches nothing.
        attachAutoHideListener()
        attachShowListener()
    }

    /**
     * 附加自动隐藏监听器
     * 列表滑动中遇到作业字段，隐藏该浮层，标记为已消失
     */
    private fun attachAutoHideListener() {
        recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            // Runs on scroll state changes (drag, settle, idle), not on every scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (homeworkDismissed) {
                    return
                }

                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
                // If the layout manager is not a LinearLayoutManager, both ends fall back to 0, so
                // only position 0 is checked.
                val startIndex = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val endIndex = layoutManager?.findLastVisibleItemPosition() ?: 0

                if (startIndex > endIndex) {
                    return
                }

                var homeworkPresentInWindow = false
                // Only rows with a bound view holder in the visible range count; the first
                // LessonHomeworkViewHolder found is enough.
                for (windowIndex in startIndex..endIndex) {
                    val targetVH = recyclerView?.findViewHolderForAdapterPosition(windowIndex)
                    if (targetVH is LessonHomeworkViewHolder) {
                        homeworkPresentInWindow = true
                        break
                    }
                }
                if (homeworkPresentInWindow) {
                    homeworkDismissed = true
                    applyVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * 附加已读请求触发器
     * 课程未读且无附件时，标签栏或评论头栏位出现时发起已读请求。
     */
    private fun attachShowListener() {
        recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // With no lesson stored, both flags are false, so the check goes on and
                // loadHomework then skips the request because the id is missing.
                val readDone = lessonDetail?.isRead ?: false
                val hasAttachment = lessonDetail?.attachment?.url?.isNotEmpty() ?: false
                if (readDone || hasAttachment) {
                    return
                }

                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
                val startIndex = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val endIndex = layoutManager?.findLastVisibleItemPosition() ?: 0

                if (startIndex > endIndex) {
                    return
                }

                // Becomes true when a LessonTabViewHolder or LessonCommentHeaderViewHolder is on
                // screen.
                var teacherReplyTabCondition = false
                for (windowIndex in startIndex..endIndex) {
                    val targetVH = recyclerView?.findViewHolderForAdapterPosition(windowIndex)
                    if (targetVH is LessonTabViewHolder
                            || targetVH is LessonCommentHeaderViewHolder) {
                        teacherReplyTabCondition = true
                        break
                    }
                }

                if (teacherReplyTabCondition) {
                    // Until a successful response sets isRead, each scroll state change that meets
                    // these conditions sends another request.
                    loadHomework()
                }
            }
        })
    }

    fun updateVisibility(lessonDetail: Article?
                         , course: Course2?
                         , lessonUnavailable: Boolean) {
        // An unavailable lesson is not stored and leaves the button's current state as it is.
        if (lessonUnavailable) {
            return
        } else {
            this.lessonDetail = lessonDetail
        }

        if (homeworkDismissed) {
            applyVisibility(View.GONE)
            return
        }

        // 付费用户，已读且未提交作业
        val subscribed = course?.isSubscribed ?: false
        val readDone = lessonDetail?.isRead ?: false
        val homeworkDone = lessonDetail?.exercise?.isDone
        // Example: subscribed, read, and exercise.isDone false gives VISIBLE; if exercise is null,
        // homeworkDone is null rather than false, so the result is GONE.
        when (subscribed && readDone && (homeworkDone == false)) {
            true -> applyVisibility(View.VISIBLE)
            false -> applyVisibility(View.GONE)
        }
    }

    private fun applyVisibility(visibility: Int) {
        homeworkTextView?.visibility = visibility
        when(visibility) {
            View.VISIBLE -> {
                // The listener is installed on each VISIBLE call, so the click always sees the
                // current adapter and flags.
                homeworkTextView?.setOnClickListener(object: GKOnClickListener() {
                    override fun onClicked(gkId: Int, view: View) {
                        val adapter = recyclerView?.adapter as? ClassLessonDetailAdapter
                        if (adapter != null && floatingHidden) {
                            // A null position means the adapter has no homework row; the button
                            // then stays shown and the latch stays off.
                            val targetPosition = adapter.findHomeworkPosition()
                            if (targetPosition != null) {
                                recyclerView?.scrollToPosition(targetPosition)
                                homeworkDismissed = true
                                applyVisibility(View.GONE)
                            }
                        }
                    }
                })
            }
            else -> {
                // Hidden buttons get no click listener.
                homeworkTextView?.setOnClickListener(null)
            }
        }
    }

    private fun loadHomework() {
        if (lessonDetail?.id?.isNotEmpty() ?: false) {
            // Only runs when the stored lesson has a non-empty id.
            ClassRepository.updateAccountInfo("lesson", lessonDetail?.id!!)
                    .subscribe({
                        // On success, ClassRef carrying the lesson's column id is posted on RxBus,
                        // and the local copy is marked read so the show listener stops firing
                        // requests.
                        if (it.ok == true) {
                            RxBus.post(ClassRef(lessonDetail!!.columnId))
                            // mark as read
                            lessonDetail?.isRead = true
                        }
                    }, IgnoreErrorAction.IGNORE)
        }
    }

    private class IgnoreErrorAction: Action1<Throwable> {
        companion object {
            val IGNORE: IgnoreErrorAction = IgnoreErrorAction()
        }

        override fun call(throwable: Throwable?) {
            IgnoreThrowableAction()
        }
    }
}

/*
 * Shows one small-class lesson as a swipe-refresh list: the lesson body in a WebView, the
 * homework, a novice-area block and a paged list of either lesson comments or exercise replies. A
 * refresh runs loadLessonDetail, which fetches the lesson, then its class and new-semester class,
 * then five requests in parallel. Flags set by each request decide which results are written into
 * the shared ClassLessonDataHelper and whether the whole load counts as successful. The adapter
 * reads that same data helper, homework helper and unfold list, so RxBus handlers change them and
 * then either refresh the adapter or update one visible ViewHolder. State is saved as Gson JSON in
 * the Bundle, and onRestoreState must build the helpers before initView and createAdapter use them
 * with !!.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import com.veltadex.api.model.Course2
import com.veltadex.api.model2.Course
import com.veltadex.fanta.R
import com.veltadex.fanta.common.Logger
import com.veltadex.fanta.common.model.ZipData2
import com.veltadex.fanta.common.model.ZipData3
import com.veltadex.fanta.common.model.ZipData8
import com.veltadex.fanta.common.util.GsonUtils
import com.veltadex.fanta.common.util.LessonMediaPreferences
import com.veltadex.fanta.common.view.customview.FantaVideoPlayerView
import com.veltadex.fanta.common.view.customview.GKWebView
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.fanta.feature.column.controller.helper.ColumnLessonHelper
import com.veltadex.fanta.feature.column.controller.helper.NoviceAreaHelper
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent
import com.veltadex.fanta.feature.common.AnswerMediaHelperUtil
import com.veltadex.fanta.feature.common.DefaultErrorAction
import com.veltadex.fanta.feature.common.FragmentBackHandler
import com.veltadex.fanta.feature.common.FragmentErrorHandler
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.data.PageContent
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.data.event.FontSizeChangedEvent
import com.veltadex.fanta.feature.common.data.event.RefreshDataEvent
import com.veltadex.fanta.feature.common.data.func.PageContentFunc1
import com.veltadex.fanta.feature.common.data.helper.AccountHelper
import com.veltadex.fanta.feature.common.data.helper.PagerHelper
import com.veltadex.fanta.feature.common.data.util.ArgumentsUtils
import com.veltadex.fanta.feature.common.media.AnswerMediaPlayer
import com.veltadex.fanta.feature.common.view.VideoPlayerViewProvider
import com.veltadex.fanta.feature.common.view.util.InflateUtil
import com.veltadex.fanta.feature.common.view.util.WebViewSettingsUtil
import com.veltadex.fanta.feature.coursera.model.api.CourseAPIUtils
import com.veltadex.fanta.feature.coursera.model.event.NavigateToPurchasedCourseEvent
import com.veltadex.fanta.feature.coursera.view.Smooth2TopLayoutManager
import com.veltadex.fanta.feature.download.model.event.VoiceDownloadStateEvent
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController
import com.veltadex.fanta.feature.globalplayer.controller.state.VideoPlayState
import com.veltadex.fanta.feature.pay.model.event.Receipt
import com.veltadex.fanta.feature.pay.model.event.Nonce
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.smallclass.controller.helper.ClassCommentHelper
import com.veltadex.fanta.feature.smallclass.controller.helper.ClassHomeworkHelper
import com.veltadex.fanta.feature.smallclass.controller.helper.ClassPlayHelper
import com.veltadex.fanta.feature.smallclass.controller.share.ClassLessonShareController
import com.veltadex.fanta.feature.smallclass.model.api.ClassAPIUtils
import com.veltadex.fanta.feature.smallclass.model.data.ClassLessonDataHelper
import com.veltadex.fanta.feature.smallclass.model.event.CommentReplyChangedEvent
import com.veltadex.fanta.feature.smallclass.model.event.ExerciseReplyChangedEvent
import com.veltadex.fanta.feature.smallclass.model.event.ExerciseReplyCommentChangedEvent
import com.veltadex.fanta.feature.smallclass.model.event.HomeworkExpandEvent
import com.veltadex.fanta.feature.smallclass.model.event.LessonCommentChangedEvent
import com.veltadex.fanta.feature.smallclass.model.event.LessonCompletedEvent
import com.veltadex.fanta.feature.smallclass.model.event.NavigateToPurchasedClassEvent
import com.veltadex.fanta.feature.smallclass.model.event.ScrollToPositionEvent
import com.veltadex.fanta.feature.smallclass.model.event.ShowCommentInputEvent
import com.veltadex.fanta.feature.smallclass.model.event.SortOrderChangedEvent
import com.veltadex.fanta.feature.smallclass.model.event.StickOrSelectEvent
import com.veltadex.fanta.feature.smallclass.model.event.SupportEvent
import com.veltadex.fanta.feature.smallclass.model.event.SwitchExerciseReplyTabEvent
import com.veltadex.fanta.feature.smallclass.model.event.UnfoldCommentEvent
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassLessonDetailAdapter
import com.veltadex.fanta.feature.smallclass.view.viewholder.ExerciseReplyViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassLessonCommentViewHolder
import com.veltadex.fanta.feature.smallclass.view.viewholder.VoicePlayerViewHolder
import com.veltadex.fanta.feature.speechdownload.model.VoiceViewState
import com.veltadex.openapi.course.model.CourseDetail
import com.veltadex.openapi.fantaclassv1.Fantaclassv1NetManager
import com.veltadex.openapi.fantaclassv1.api.ExerciseReplyApi
import com.veltadex.openapi.fantaclassv1.api.LessonApi
import com.veltadex.openapi.fantaclassv1.api.LessonCommentApi
import com.veltadex.openapi.fantaclassv1.api.LessonExtraApi
import com.veltadex.openapi.fantaclassv1.model.ClassDetail
import com.veltadex.openapi.fantaclassv1.model.ExerciseReply
import com.veltadex.openapi.fantaclassv1.model.Lesson
import com.veltadex.openapi.fantaclassv1.model.LessonComment
import com.veltadex.openapi.fantaclassv1.model.LessonExtraItem
import com.veltadex.openapi.fantaorderv1.Fantaorderv1NetManager
import com.veltadex.openapi.fantaorderv1.api.NoviceApi
import com.veltadex.openapi.fantaorderv1.model.NoviceStatus
import com.newrelic.com.google.gson.Gson
import com.newrelic.com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class ClassLessonDetailFragment : FDSwipeRefreshListFragment<RecyclerView.Adapter<*>>(), FragmentBackHandler, VideoPlayerViewProvider {

    /**
     * Read from the "lesson-id" argument in onRestoreState and set to "" when absent; an empty id
     * makes onRefreshStart finish without loading anything.
     */
    lateinit var lessonId: String
    private var fromNoviceArea = false
    /**
     * Holds every piece of loaded lesson data and is the object the adapter renders from. It is
     * rebuilt from JSON after recreation and cleared in releaseResources.
     */
    private var dataHelper: ClassLessonDataHelper? = null
    /**
     * Tracks paging for lesson comments. It is reset by a refresh and advanced by each load-more
     * call in retrieveCommentList.
     */
    private var pagerHelper: PagerHelper<LessonComment>? = null
    private var exerciseReplyPagerHelper: PagerHelper<ExerciseReply>? = null

    private var titleBarHeight: Int = 0
    private var bottomMargin: Int = 0

    /**
     * Ids of comments whose secondary replies are expanded. The same list instance is passed to
     * the adapter, so adding an id here is seen there without copying.
     */
    private var unfoldList: MutableList<String>? = null

    private var homeworkHelper: ClassHomeworkHelper? = null
    private var commentHelper: ClassCommentHelper? = null
    private var playHelper: ClassPlayHelper? = null
    private var detailHelper: NoviceAreaHelper? = null

    /**
     * Font-size button found in initView and dropped in clearRootView.
     */
    private var fontSizeButton: ImageView? = null
    /**
     * The lesson-body WebView is inflated once in createAdapter and owned by this fragment; the
     * adapter only receives it, and onDestroy tears it down.
     */
    private var contentWebView: GKWebView? = null

    private var mediaListener: AnswerMediaPlayer.OnStateChangeListener? = null

    /**
     * Success flags for each request in loadLessonDetail. Each request's own callbacks set its
     * flag to true on a value and to false on an error. The final subscriber reads all eight to
     * decide which fields to overwrite and whether the whole load succeeded.
     */
    private var lessonDetailLoaded = false
    private var courseLoaded = false
    private var classDetailLoaded = false
    private var newSemesterLoaded = false
    private var commentListLoaded = false
    private var exerciseReplyLoaded = false
    private var extraListLoaded = false
    private var noviceStatusLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_lesson_detail
    }

    override fun getShimmerItemLayoutId(): Int {
        return R.layout.loading_hint_context_default
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return createAdapter()
    }

    /**
     * Requires dataHelper, homeworkHelper and unfoldList to be set already, which onRestoreState
     * does; if any is null, the !! throws a NullPointerException. The WebView is only inflated
     * when none exists, so a later adapter reuses the same instance.
     */
    override fun createAdapter(): ClassLessonDetailAdapter {
        if (contentWebView == null) {
            // Inflated with recyclerView as the layout parent but not attached, so it gets
            // RecyclerView layout params without being added as a child.
            contentWebView = InflateUtil.inflate(R.layout.item_class_content_webview_layout, recyclerView, false) as GKWebView
        }
        return ClassLessonDetailAdapter(
            pageId,
            dataHelper!!,
            contentWebView!!,
            homeworkHelper!!,
            unfoldList!!,
            tracker,
            isFullAccess
        )
    }

    /**
     * Expects onRestoreState to have run already, since it uses titleBarHeight and the helpers
     * created there.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 设置 Layout Manager
        val layoutManager = Smooth2TopLayoutManager(context)
        // titleBarHeight comes from a dimension read in onRestoreState and is passed to the layout
        // manager's offset.
        layoutManager.setOffset(titleBarHeight)
        recyclerView?.layoutManager = layoutManager

        // 设置 TitleBar
        setTitleBarColor(R.color.color_white)
        fontSizeButton = findView(R.id.image_view_font_size_settings) as ImageView?
        fontSizeButton?.visibility = View.VISIBLE
        // The font-size button and the action image share one listener that dispatches on the
        // clicked view id.
        fontSizeButton?.setOnClickListener(onClickListener)
        setActionImage(R.drawable.icon_recommend_to_friend, 0)
        setActionImageClickListener(onClickListener)

        // 设置 web view
        WebViewSettingsUtil.setup(homeworkHelper?.homeworkView?.class_homework_web_view)
        WebViewSettingsUtil.setup(contentWebView)

        // 设置评论
        commentHelper?.bindView(rootView)
        // Bound here with whatever data is already in dataHelper, which may be restored state.
        // loadLessonDetail binds it again once fresh data arrives.
        commentHelper?.bindData(dataHelper?.lesson, dataHelper?.classDetail, isFullAccess)

        // 设置播放
        playHelper?.let {
            it.bindData(dataHelper?.lesson?.id, dataHelper?.lesson?.exerciseId, dataHelper?.classDetail, dataHelper?.lesson?.resource?.id)
        }

        detailHelper = NoviceAreaHelper(rootView, tracker)
        // The class, new-semester class and course are converted to the api model types through
        // GsonUtils before the novice-area helper uses them. The same conversion is repeated after
        // every load.
        detailHelper!!.bind(GsonUtils.fromJson(dataHelper?.classDetail, Course2::class.java), GsonUtils.fromJson(dataHelper?.newSemesterClass, Course2::class.java), GsonUtils.fromJson(dataHelper?.course, Course::class.java), isFullAccess)

        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only in full-access mode does the last row get extra bottom space, which keeps
                // it clear of the novice area.
                if (isFullAccess) {
                    val layoutManager = parent.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val params = view.layoutParams as RecyclerView.LayoutParams
                        val headerCount = 1
                        val viewCount = layoutManager.getItemCount()
                        val position = params.viewLayoutPosition
                        // With one trailing slot counted, the last position is viewCount - 1. For
                        // 10 items only the view at position 9 gets bottomMargin.
                        if (position == viewCount - headerCount) {
                            outRect.bottom = bottomMargin
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs on every creation. A null savedState starts fresh helpers, while a saved one parses
     * each helper back from the JSON that onSaveState wrote under the same keys.
     */
    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        val arguments = arguments
        lessonId = arguments?.getString("lesson-id") ?: ""
        fromNoviceArea = arguments?.getBoolean("is-from-novice-area") ?: false

        if (savedState == null) {
            // A first creation starts in "refresh" mode. retrieveCommentList and
            // retrieveExerciseReplyList switch it to "both" once a first page has items.
            loadMode = "refresh"
            dataHelper = ClassLessonDataHelper()
            pagerHelper = PagerHelper<LessonComment>()
            exerciseReplyPagerHelper = PagerHelper<ExerciseReply>()
            unfoldList = mutableListOf()
        } else {
            val gson = Gson()

            loadMode = savedState.getString("mode", "refresh")
            setRequestSuccess(savedState.getBoolean("refresh-data-successfully-for-last-time"))

            // Each saved helper is parsed on its own, so one bad entry is logged and replaced with
            // an empty instance without losing the others.
            try {
                dataHelper = gson.fromJson(savedState.getString("data-helper"), object : TypeToken<ClassLessonDataHelper>() {

                }.type)
            } catch (e: Exception) {
                Logger.e("ClassLessonDetailFragment", e.message)
            } finally {
                // Also covers a JSON value that parses to null without throwing, as well as the
                // catch path.
                if (dataHelper == null) {
                    dataHelper = ClassLessonDataHelper()
                }
            }

            try {
                pagerHelper = gson.fromJson(savedState.getString("pager-helper"),
                    object : TypeToken<PagerHelper<LessonComment>>() {

                    }.type)
            } catch (e: Exception) {
                Logger.e("ClassLessonDetailFragment", e.message)
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = PagerHelper<LessonComment>()
                }
            }

            try {
                exerciseReplyPagerHelper = gson.fromJson(savedState.getString("exercise-reply-pager-helper"),
                    object : TypeToken<PagerHelper<ExerciseReply>>() {

                    }.type)
            } catch (e: Exception) {
                if (exerciseReplyPagerHelper == null) {
                    exerciseReplyPagerHelper = PagerHelper<ExerciseReply>()
                }
            }

            // The explicit type argument keeps Gson producing a MutableList<String>, which the
            // adapter later needs so it can add ids.
            try {
                unfoldList = gson.fromJson<MutableList<String>>(savedState.getString("unfold-list"),
                    object : TypeToken<MutableList<String>>() {

                    }.type)
            } catch (e: Exception) {
                Logger.e("ClassLessonDetailFragment", e.message)
            } finally {
                if (unfoldList == null) {
                    unfoldList = mutableListOf()
                }
            }
        }

        // 设置其他状态类变量
        titleBarHeight = resources.getDimensionPixelOffset(R.dimen.title_bar_height)
        bottomMargin = resources.getDimensionPixelOffset(R.dimen.recycler_view_margin_bottom_with_novice_area)
        // Built after restoration on every creation, restored or not, because these helpers hold
        // views and the pageId, which are not part of the saved state.
        homeworkHelper = ClassHomeworkHelper(context!!, rootView, pageId)
        commentHelper = ClassCommentHelper()
        playHelper = ClassPlayHelper(this, pageId)
    }

    override fun initData() {
        super.initData()
        // Any RefreshDataEvent reloads this page without a pageId filter, so every live instance
        // reloads.
        addSubscription(bindLifecycle(RxBus.toObservable(RefreshDataEvent::class.java))
            .subscribe(Action1<RefreshDataEvent> { startRefresh() }, DefaultErrorAction()))

        addSubscription(bindLifecycle(RxBus.toObservable(Receipt::class.java))
            .filter {
                // A receipt counts when it matches the current class id, or, in full-access mode,
                // the new-semester class id.
                dataHelper?.classDetail?.id == it.receiptNo
                        || isFullAccess && dataHelper?.newSemesterClass?.id == it.receiptNo
            }
            .doOnNext {
                // The navigation event is posted only by a visible, full-access page. Every
                // matching receipt still triggers the refresh below.
                if (isFullAccess && isVisible) {
                    RxBus.post(NavigateToPurchasedClassEvent(it.receiptNo, "home_new_user", null))
                }
            }
            .subscribe({ startRefresh() }, { }))

        // Matches the nonce against the new-semester class's associated course id. In full-access
        // mode with the page visible, it posts navigation to the purchased course, then refreshes.
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce::class.java))
            .filter { it.nonce == dataHelper?.newSemesterClass?.associationCourseId }
            .doOnNext {
                if (isFullAccess && isVisible) {
                    RxBus.post(NavigateToPurchasedCourseEvent(it.nonce, "home_new_user", null))
                }
            }
            .subscribe({ startRefresh() }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(UnfoldCommentEvent::class.java))
            .filter { pageId == it.fragmentId }
            .subscribe({
                // Adds the id to the shared unfold list without checking for duplicates, then
                // redraws only that comment's visible holder.
                unfoldList?.add(it.commentId)
                updateVisibleViewHolder("secondary-comment", it.commentId)
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(HomeworkExpandEvent::class.java))
            .filter { pageId == it.fragmentId }
            .subscribe({
                // Stores the inverse of the state the event reports and redraws the whole list so
                // the homework row changes height.
                homeworkHelper?.setExpanded(!it.isExpanded)
                refreshAdapter()
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(SwitchExerciseReplyTabEvent::class.java))
            .filter { pageId == it.fragmentId }
            .subscribe({
                // Flips the tab. A null current value compares unequal to false, so it becomes
                // false and the comment tab is shown.
                val isExerciseReplyTab = dataHelper?.isExerciseReplyTab
                dataHelper?.setExerciseReplyTab(isExerciseReplyTab == false)
                (adapter as ClassLessonDetailAdapter?)?.refresh()
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(SupportEvent::class.java))
            .filter {
                // Accepts the event if it targets either this lesson or this lesson's exercise, so
                // both comment and reply likes arrive here.
                dataHelper?.lesson?.id == it.lessonId || dataHelper?.lesson?.exerciseId == it.exerciseId
            }
            .subscribe({
                val isExerciseReply = it.targetType == "exercise_reply"
                // The stored support flag is set to the opposite of the event's isSupported. The
                // visible row is redrawn only when the data helper reports that it changed
                // something.
                if (dataHelper?.updateSupport(isExerciseReply, it.targetId, !it.isSupported) == true) {
                    updateVisibleViewHolder("support", it.targetId)
                }
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(LessonCommentChangedEvent::class.java))
            .filter { dataHelper?.lesson?.id == it?.lessonId }
            .subscribe({
                // A new or deleted top-level comment changes list positions, so the whole adapter
                // is refreshed, not a single holder.
                if (dataHelper?.applyEvent(it) == true) {
                    refreshAdapter()
                }
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(CommentReplyChangedEvent::class.java))
            .filter { dataHelper?.lesson?.id == it.lessonId }
            .subscribe({
                if (dataHelper?.applyEvent(it) == true) {
                    updateVisibleViewHolder("secondary-comment", it.commentId)
                }
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(ExerciseReplyChangedEvent::class.java))
            .filter { dataHelper?.lesson?.id == it.lessonId }
            .subscribe({
                if (dataHelper?.applyEvent(it) == true) {
                    // Changing an exercise reply collapses the homework block before redrawing.
                    homeworkHelper?.setExpanded(false)
                    refreshAdapter()
                }
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(ExerciseReplyCommentChangedEvent::class.java))
            .filter { it.exerciseId == dataHelper?.lesson?.exerciseId }
            .subscribe({
                if (dataHelper?.applyEvent(it) == true) {
                    updateVisibleViewHolder("secondary-comment", it.commentId)
                }
            }, { }))

        // Sort changes are scoped to this page through pageId. A request with an unchanged order,
        // or an unknown type, does nothing.
        addSubscription(bindLifecycle(RxBus.toObservable(SortOrderChangedEvent::class.java))
            .filter { pageId == it.fragmentId }
            .subscribe({
                val order = it.order
                val changed = if (it.type == "lesson_comment" && dataHelper?.commentOrder != order) {
                    dataHelper?.setCommentOrder(order)
                    true
                } else if (it.type == "exercise_reply" && dataHelper?.exerciseReplyOrder != order) {
                    dataHelper?.setExerciseReplyOrder(order)
                    true
                } else {
                    false
                }
                if (changed) {
                    if (it.type == "lesson_comment") {
                        // Resets only the pager of the list whose order changed. loadCommentList
                        // then fetches page one for whichever tab is active.
                        pagerHelper?.update(true, null)
                    } else {
                        exerciseReplyPagerHelper?.update(true, null)
                    }
                    loadCommentList(true)
                }
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(StickOrSelectEvent::class.java))
            .filter {
                dataHelper?.lesson?.id == it.lessonId || dataHelper?.lesson?.exerciseId == it.exerciseId
            }
            .subscribe({
                // Updates the visible row whenever the helper returns any non-null result.
                if (dataHelper?.updateStickyOrSelected(it.commentId, it.isSticky, it.isSelected) != null) {
                    updateVisibleViewHolder("sticky-or-select", it.commentId)
                }
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(LessonCompletedEvent::class.java))
            .filter { it.lessonId == dataHelper?.lesson?.id }
            .subscribe({
                val lesson = dataHelper?.lesson
                // Marks the cached lesson complete in place and rebinds the comment helper so it
                // can react to completion without a reload.
                lesson?.setIsCompleted(true)
                commentHelper?.bindData(lesson, dataHelper?.classDetail, isFullAccess)
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(VoiceDownloadStateEvent::class.java))
            .filter { dataHelper?.lesson?.id == it.lessonId }
            .subscribe({
                // Download progress is repackaged as a VoiceViewState. The "voice-view" branch of
                // updateVisibleViewHolder ignores ids and updates the first visible voice player.
                val voiceState = VoiceViewState()
                voiceState.setState(it.state)
                voiceState.setProgress(it.progress)
                updateVisibleViewHolder("voice-view", voiceState = voiceState)
            }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(ScrollToPositionEvent::class.java))
            .filter { it.fragmentId == pageId }
            .subscribe({ scrollToTop() }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(ShowCommentInputEvent::class.java))
            .filter { it.fragmentId == pageId }
            .subscribe({ commentHelper?.setInputVisible(true) }, { }))

        addSubscription(bindLifecycle(RxBus.toObservable(ViewIndexEvent::class.java))
            .filter { it.fragmentHash == pageId }
            .subscribe({
                // Keeps the view only if it implements the media listener; any other view yields
                // null. clearRootView later removes this listener from the shared answer media
                // player.
                mediaListener = it.view as? AnswerMediaPlayer.OnStateChangeListener
            }, { }))

        // Not filtered by pageId, so every instance resizes both WebViews. Rebinding the lesson
        // reloads the homework content with the new size.
        addSubscription(bindLifecycle(RxBus.toObservable(FontSizeChangedEvent::class.java))
            .subscribe({
                WebViewSettingsUtil.setFontSize(contentWebView, it.fontSize)
                WebViewSettingsUtil.setFontSize(homeworkHelper?.homeworkView?.class_homework_web_view, it.fontSize)
                val lesson = dataHelper?.lesson
                if (lesson != null) {
                    homeworkHelper?.bindLesson(lesson)
                }
            }, { }))
    }

    /**
     * Forwards lifecycle to both WebViews, then retries a failed load if the page is visible.
     */
    override fun onResume() {
        super.onResume()
        contentWebView?.onResume()
        homeworkHelper?.onResume()

        lockPortraitAndRefreshIfNeeded()
    }

    override fun onPause() {
        super.onPause()
        contentWebView?.onPause()
        homeworkHelper?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown order: blank the page and stop loading, detach the clients, remove the view,
        // then destroy. The finally block always clears the reference, even if a step throws, so
        // nothing later touches a destroyed WebView.
        contentWebView?.let {
            try {
                it.loadUrl("about:blank")
                it.stopLoading()
                it.webChromeClient = null
                it.webViewClient = WebViewClient()
                val parent = rootView as ViewGroup
                parent.removeView(contentWebView)
                contentWebView!!.destroy()
            } catch (e: Exception) {
                Logger.e("ClassLessonDetailFragment", e.message)
            } finally {
                contentWebView = null
            }
        }
        homeworkHelper?.onDestroy()
    }

    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)
        val gson = Gson()
        // A null request result is saved as false, so a restored page retries its load on resume.
        outState?.putBoolean("refresh-data-successfully-for-last-time", isRequestSuccess() == true)
        outState?.putString("mode", loadMode)
        // The full data helper and both pagers are written as JSON strings and read back with
        // matching TypeTokens in onRestoreState.
        outState?.putString("data-helper", gson.toJson(dataHelper))
        outState?.putString("pager-helper", gson.toJson(pagerHelper))
        outState?.putString("exercise-reply-pager-helper", gson.toJson(exerciseReplyPagerHelper))
        outState?.putString("unfold-list", gson.toJson(unfoldList))
    }

    override fun clearRootView() {
        // Playback is paused and the media listener and player view are detached before the base
        // class clears the root view.
        if (VideoPlayState.isPlaying()) {
            PlayerController.getInstance().pause()
        }
        if (mediaListener != null) {
            val answerMediaHelper = AnswerMediaHelperUtil.getAnswerMediaHelper()
            answerMediaHelper.mediaPlayer?.removeListener(mediaListener)
            mediaListener = null
        }
        fontSizeButton = null
        // Detaches the shared player from this page's player view so the player no longer points
        // at this view.
        getVideoPlayerView()?.player = null
        super.clearRootView()
    }

    override fun releaseResources() {
        super.releaseResources()
        // Drops every helper. Nothing may use dataHelper or the others afterward without a new
        // onRestoreState.
        dataHelper?.clear()
        dataHelper = null
        exerciseReplyPagerHelper = null
        unfoldList?.clear()
        unfoldList = null
        pagerHelper = null
        homeworkHelper = null
        commentHelper = null
        playHelper = null
        detailHelper = null
    }

    /**
     * Consumes the back press, after going back itself, only when opened from the novice area and
     * the loaded status reports a novice user. Otherwise it returns false and leaves back handling
     * to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (fromNoviceArea) {
            val status = dataHelper?.noviceStatus
            if (status?.isNovice == true) {
                goBack()
                return true
            }
        }
        return false
    }

    /**
     * Scans only on-screen rows and returns the player view of the first holder that provides one.
     * Off-screen or missing rows give null.
     */
    override fun getVideoPlayerView(): FantaVideoPlayerView? {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            return null
        }

        // With no visible rows both positions are RecyclerView.NO_POSITION, so the range holds
        // only that value.
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        for (i in firstPosition..lastPosition) {
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(i)
            if (viewHolder is VideoPlayerViewProvider) {
                return viewHolder.getVideoPlayerView()
            }
        }
        return null
    }

    /**
     * Same as getVideoPlayerView, for the orientation manager.
     */
    fun initJoinPoints(): FantaVideoPlayerView? {
        return getVideoPlayerView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Redraws on every show, re-locks portrait and retries a failed load. It then moves the
        // shared player onto this page's player view, if one is on screen.
        refreshAdapter()
        lockPortraitAndRefreshIfNeeded()
        if (getVideoPlayerView() != null) {
            PlayerView.switchTargetView(PlayerController.getInstance().player, null, getVideoPlayerView())
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Pauses global playback and detaches the player, mirroring onFragmentShow.
        if (VideoPlayState.isPlaying()) {
            PlayerController.getInstance().pause()
        }
        val playerView = getVideoPlayerView()
        if (playerView != null) {
            playerView.player = null
        }
    }

    override fun onRefreshStart() {
        // Without a lesson id there is nothing to request, so the refresh indicator is closed
        // right away.
        if (lessonId.isNotEmpty()) {
            loadLessonDetail()
        } else {
            finishRefresh()
        }
    }

    override fun onLoadMoreStart() {
        // Load-more always pages the list of the currently selected tab.
        loadCommentList(false)
    }

    private val onClickListener = object : GKOnClickListener() {
        override fun onClicked(id: Int, v: View) {
            when (id) {
                R.id.image_view_font_size_settings ->
                    FontSizeSettingsDialogFragment.newInstance().postDefaultEvent()

                // Shares using the currently cached lesson and class, which may still be null
                // before the first load finishes.
                R.id.image_view_action ->
                    ClassLessonShareController.getLazyInstance().shareLesson(dataHelper?.lesson, dataHelper?.classDetail, tracker)
            }
        }
    }

    private fun lockPortraitAndRefreshIfNeeded() {
        if (isVisible) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // isRequestSuccess may be null. Any value other than true, such as a first start or a
            // failed or partial load, schedules a refresh.
            if (true != isRequestSuccess()) {
                // A zero-delay timer runs startRefresh in a later pass instead of inside onResume
                // or onFragmentShow. bindLifecycle ties it to the fragment's lifecycle.
                addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(Action1<Long> { startRefresh() }, DefaultErrorAction()))
            }
        }
    }

    private fun loadCommentList(isRefresh: Boolean) {
        // The active tab picks the endpoint. The exercise reply list needs the cached lesson to
        // know its exercise id.
        if (dataHelper?.isExerciseReplyTab == true) {
            addSubscription(bindLifecycle(retrieveExerciseReplyList(isRefresh, dataHelper?.lesson))
                .doOnNext {
                    if (isRefresh) {
                        // Shows the spinner for a reload of page one. doOnTerminate closes it
                        // again on completion or error.
                        swipeRefreshLayout?.isRefreshing = true
                    }
                }
                .doOnTerminate(Action0 { finishRefresh() })
                .subscribe({ pageContent ->
                    if (isRefresh) {
                        // A refresh replaces the replies and the total count. A load-more appends
                        // and redraws only if the helper accepted the items.
                        dataHelper?.setExerciseReplies(pageContent?.list?.toMutableList())
                        dataHelper?.setExerciseReplyCount(pageContent?.count ?: 0)
                        refreshAdapter()
                    } else {
                        val list = pageContent?.list
                        if (list != null && list.isNotEmpty()) {
                            if (dataHelper?.addExerciseReplies(list) == true) {
                                refreshAdapter()
                            }
                        } else {
                            // An empty or null next page means the end was reached, so only a
                            // short toast is shown.
                            showShortToast("没有更多了")
                        }
                    }
                }, { }))
        } else {
            addSubscription(bindLifecycle(retrieveCommentList(isRefresh))
                .doOnNext {
                    if (isRefresh) {
                        swipeRefreshLayout?.isRefreshing = true
                    }
                }
                .doOnTerminate(Action0 { finishRefresh() })
                .subscribe({ list ->
                    if (isRefresh) {
                        // Comment refreshes replace the list. Appended pages redraw only when
                        // addComments reports a change.
                        dataHelper?.setComments(list)
                        refreshAdapter()
                    } else if (list != null && list.isNotEmpty()) {
                        if (dataHelper?.addComments(list) == true) {
                            refreshAdapter()
                        }
                    } else {
                        showShortToast("没有更多了")
                    }
                }, { }))
        }
    }

    // 先取课时，再取班级详情和新学期班级，最后并行取其余数据
    private fun loadLessonDetail() {
        // An error from the lesson, the class detail, the comment list, the reply list or the
        // extra list ends the whole chain. The course, new-semester and novice requests turn
        // errors into null or a default instead. In both cases the flags record which parts
        // succeeded.
        addSubscription(bindLifecycle(retrieveLesson()
            .flatMap { lesson ->
                val classId = lesson?.classId
                // Without a class id, the class detail step is skipped and null is passed on.
                if (classId != null && classId.isNotEmpty()) {
                    ClassAPIUtils.retrieveClassDetail(classId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { classDetailLoaded = true }
                        .doOnError { classDetailLoaded = false }
                        .map { ZipData2(lesson, it) }
                } else {
                    // classDetailLoaded is not touched on this branch.
                    Observable.just(ZipData2(lesson, null))
                }
            }
            .flatMap { zipData2 ->
                retrieveNewSemesterColumn(zipData2.second as ClassDetail?)
                    .map { ZipData3(zipData2.first, zipData2.second, it) }
            }
            .flatMap { zipData3 ->
                Observable.zip(
                    retrieveCourse(zipData3.second as ClassDetail?, zipData3.third as ClassDetail?),
                    retrieveCommentList(true),
                    retrieveExerciseReplyList(true, zipData3.first as Lesson?),
                    retrieveExtraList(zipData3.first as Lesson?),
                    loadNoviceStatus()
                ) { course, comments, exerciseReplies, extraList, noviceStatus ->
                    ZipData8(zipData3.first, zipData3.second, zipData3.third, course, comments, exerciseReplies, extraList, noviceStatus)
                }
            })
            .doOnError { setRequestSuccess(false) }
            .doAfterTerminate(Action0 { finishRefresh() })
            .subscribe({ zipData8 ->
                setRequestSuccess(lessonDetailLoaded && classDetailLoaded && newSemesterLoaded
                        && courseLoaded && commentListLoaded && exerciseReplyLoaded && extraListLoaded && noviceStatusLoaded)
                // Each field is overwritten only when its own request reported success, so a
                // failed part keeps the value from the previous load instead of being cleared. The
                // overall success flag above needs all eight flags to be true, and a false result
                // makes lockPortraitAndRefreshIfNeeded retry on the next resume or show.
                val helper = dataHelper
                // The two setExerciseReplyTab calls go through dataHelper and helper, which are
                // the same object in this callback.
                if (helper != null) {
                    if (lessonDetailLoaded) {
                        helper.setLesson(zipData8.first)
                    }
                    if (classDetailLoaded) {
                        helper.setClassDetail(zipData8.second)
                    }
                    if (newSemesterLoaded) {
                        helper.setNewSemesterClass(zipData8.third)
                    }
                    if (courseLoaded) {
                        helper.setCourse(zipData8.fourth)
                    }
                    if (commentListLoaded) {
                        helper.setComments(zipData8.fifth)
                    }
                    if (exerciseReplyLoaded) {
                        val exerciseReplies = zipData8.sixth?.list?.toMutableList()
                        // A non-empty first page of exercise replies selects the reply tab
                        // automatically. An empty page leaves the current tab as it is.
                        if (exerciseReplies != null && exerciseReplies.isNotEmpty()) {
                            dataHelper?.setExerciseReplyTab(true)
                        }
                        helper.setExerciseReplies(exerciseReplies)
                        helper.setExerciseReplyCount(zipData8.sixth?.count ?: 0)
                    }
                    if (extraListLoaded) {
                        helper.setExtraList(zipData8.seventh?.toMutableList())
                    }
                    if (noviceStatusLoaded) {
                        helper.setNoviceStatus(zipData8.eighth)
                    }
                }
                // The views are rebound if any single request succeeded, even when the overall
                // load was marked unsuccessful. Rebinding reads from dataHelper where fields may
                // have been kept from the earlier load.
                if (lessonDetailLoaded || classDetailLoaded || courseLoaded || newSemesterLoaded
                    || commentListLoaded || exerciseReplyLoaded || extraListLoaded || noviceStatusLoaded) {
                    homeworkHelper?.bindLesson(zipData8.first)
                    refreshAdapter()
                    commentHelper?.bindData(zipData8.first, zipData8.second, isFullAccess)
                    playHelper?.bindData(dataHelper?.lesson?.id, dataHelper?.lesson?.exerciseId, dataHelper?.classDetail, dataHelper?.lesson?.resource?.id)
                    detailHelper?.bind(GsonUtils.fromJson(dataHelper?.classDetail, Course2::class.java), GsonUtils.fromJson(dataHelper?.newSemesterClass, Course2::class.java), GsonUtils.fromJson(dataHelper?.course, Course::class.java), isFullAccess)
                    logLessonView(zipData8.second, zipData8.first)
                    shareLessonColumn(zipData8.first)
                }
            }, { FragmentErrorHandler(this).call(it) }))
    }

    /**
     * Besides returning the lesson, it records in LessonMediaPreferences whether the lesson has a
     * non-empty video URL, before setting its success flag.
     */
    private fun retrieveLesson(): Observable<Lesson> {
        return Fantaclassv1NetManager.getInstance().getApi(LessonApi::class.java)
            .getLesson(null, lessonId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { lesson ->
                LessonMediaPreferences.getInstance(context).setHasVideo(lesson?.video?.url?.isNotEmpty() == true)
            }
            .doOnNext { lessonDetailLoaded = true }
            .doOnError { lessonDetailLoaded = false }
    }

    /**
     * A new-semester class with a non-empty id takes precedence over the current class. The
     * associated course is fetched only in full-access mode, when the course id is non-empty and
     * the chosen class is not paid. For example, an unpaid new semester with course id "c1"
     * requests "c1". A paid class emits null, which still counts as loaded.
     */
    private fun retrieveCourse(classDetail: ClassDetail?, newSemesterClass: ClassDetail?): Observable<CourseDetail?> {
        var targetClass = classDetail
        if (newSemesterClass?.id?.isNotEmpty() == true) {
            targetClass = newSemesterClass
        }
        val associationCourseId = targetClass?.associationCourseId
        val courseObservable: Observable<CourseDetail?> =
            if (isFullAccess && associationCourseId != null && associationCourseId.isNotEmpty() && targetClass?.isPaid != true) {
                CourseAPIUtils.retrieveCourseDetail(associationCourseId)
            } else {
                Observable.just<CourseDetail?>(null)
            }
        // onErrorReturn comes after doOnError, so a failure clears the flag and then emits null,
        // which keeps the parallel zip alive.
        return courseObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { courseLoaded = true }
            .doOnError { courseLoaded = false }
            .onErrorReturn { null }
    }

    /**
     * Fetches the new-semester class only in full-access mode, for an unpaid current class with a
     * non-empty new-semester id. Otherwise it emits null and still sets its flag. Errors become
     * null after clearing the flag.
     */
    private fun retrieveNewSemesterColumn(classDetail: ClassDetail?): Observable<ClassDetail?> {
        val newSemesterId = classDetail?.newSemester?.id
        val newSemesterColumnDetailObservable: Observable<ClassDetail?> =
            if (isFullAccess && classDetail?.isPaid != true && newSemesterId != null && newSemesterId.isNotEmpty()) {
                ClassAPIUtils.retrieveClassDetail(newSemesterId)
            } else {
                Observable.just<ClassDetail?>(null)
            }
        return newSemesterColumnDetailObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { newSemesterLoaded = true }
            .doOnError { newSemesterLoaded = false }
            .onErrorReturn { null }
    }

    private fun retrieveCommentList(isRefresh: Boolean): Observable<List<LessonComment>?> {
        // The page number comes from pagerHelper.getPage(isRefresh), and the current comment order
        // is sent with it.
        val commentListObservable: Observable<List<LessonComment>?> = if (lessonId.isNotEmpty()) {
            Fantaclassv1NetManager.getInstance().getApi(LessonCommentApi::class.java)
                .getLessonComments(null, lessonId, dataHelper?.commentOrder, pagerHelper?.getPage(isRefresh),
                    pagerHelper?.pageSize, null, null)
                .subscribeOn(Schedulers.io())
        } else {
            Observable.just<List<LessonComment>?>(null)
        }
        return commentListObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { list ->
                pagerHelper?.update(isRefresh, list)
                if (isRefresh) {
                    // Only a refresh decides loadMode: "both" when page one has items, otherwise
                    // "refresh". During loadLessonDetail, the exercise reply request writes
                    // loadMode too, and whichever result arrives later wins.
                    loadMode = if (list != null && list.isNotEmpty()) "both" else "refresh"
                }
            }
            .doOnNext {
                // The success flag follows only refresh requests, so load-more results never
                // change whether the detail load counted as successful.
                if (isRefresh) {
                    commentListLoaded = true
                }
            }
            .doOnError {
                if (isRefresh) {
                    commentListLoaded = false
                }
            }
    }

    private fun retrieveExerciseReplyList(isRefresh: Boolean, lesson: Lesson?): Observable<PageContent<ExerciseReply>?> {
        val exerciseId = lesson?.exerciseId
        // A lesson without an exercise id skips the request and emits null. A null page is ignored
        // by the pager and loadMode updates.
        val commentListObservable: Observable<PageContent<ExerciseReply>?> = if (exerciseId != null && exerciseId.isNotEmpty()) {
            Fantaclassv1NetManager.getInstance().getApi(ExerciseReplyApi::class.java)
                .getExerciseReplies(null, exerciseId, dataHelper?.exerciseReplyOrder,
                    exerciseReplyPagerHelper?.getPage(isRefresh), exerciseReplyPagerHelper?.pageSize, null, null)
                .subscribeOn(Schedulers.io())
                .flatMap(PageContentFunc1<ExerciseReply>())
        } else {
            Observable.just<PageContent<ExerciseReply>?>(null)
        }
        return commentListObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { pageContent ->
                if (pageContent != null) {
                    exerciseReplyPagerHelper?.update(isRefresh, pageContent.list)
                    if (isRefresh) {
                        val list = pageContent.list
                        loadMode = if (list != null && list.isNotEmpty()) "both" else "refresh"
                    }
                }
            }
            .doOnNext {
                if (isRefresh) {
                    exerciseReplyLoaded = true
                }
            }
            .doOnError {
                if (isRefresh) {
                    exerciseReplyLoaded = false
                }
            }
    }

    private fun retrieveExtraList(lesson: Lesson?): Observable<List<LessonExtraItem>?> {
        val classId = lesson?.classId
        val observable: Observable<List<LessonExtraItem>?> =
            if (!isFullAccess && classId != null && classId.isNotEmpty() && lesson?.audio?.url?.isNotEmpty() == true) {
                Fantaclassv1NetManager.getInstance().getApi(LessonExtraApi::class.java)
                    .getExtraList(null, classId, null)
                    .subscribeOn(Schedulers.io())
            } else {
                Observable.just<List<LessonExtraItem>?>(null)
            }
        return observable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { extraListLoaded = true }
            .doOnError { extraListLoaded = false }
    }

    private fun loadNoviceStatus(): Observable<NoviceStatus> {
        // Logged-out users get a default NoviceStatus with no request. Logged-in users are looked
        // up by account id as a string.
        val noviceStatusObservable: Observable<NoviceStatus> = if (AccountHelper.getInstance().isLogin) {
            Fantaorderv1NetManager.getInstance().getApi(NoviceApi::class.java)
                .getNoviceStatus(AccountHelper.getInstance().accountId?.toString())
                .subscribeOn(Schedulers.io())
        } else {
            Observable.just(NoviceStatus())
        }
        return noviceStatusObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { noviceStatusLoaded = true }
            .doOnError { noviceStatusLoaded = false }
            .onErrorReturn {
                NoviceStatus()
            }
    }

    private fun refreshAdapter() {
        // Skips the redraw while the adapter or the list view is not available.
        if (adapter != null && recyclerView != null) {
            (adapter as ClassLessonDetailAdapter).refresh()
        }
    }

    private fun scrollToTop() {
        // Scrolls to the adapter's comment start position, the first row of the comment section,
        // with smooth scrolling. Nothing happens without an adapter.
        val firstVisibleItem = (adapter as ClassLessonDetailAdapter?)?.commentStartPosition
        if (firstVisibleItem != null) {
            recyclerView?.smoothScrollToPosition(firstVisibleItem)
        }
    }

    // 只更新可见范围内第一个匹配的 ViewHolder
    private fun updateVisibleViewHolder(type: String, id: String? = null, voiceState: VoiceViewState? = null) {
        if (adapter == null) {
            return
        }
        // Stops quietly if the list uses any layout manager other than a LinearLayoutManager.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        for (position in firstPosition..lastPosition) {
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
            // Voice updates match by holder type, not by id. Every other type compares the
            // adapter's content id at the position with the given id.
            if ("voice-view" == type) {
                if (viewHolder is VoicePlayerViewHolder) {
                    viewHolder.updateVoiceState(voiceState)
                    return
                }
            } else if ((adapter as ClassLessonDetailAdapter).getItemContentId(position) == id) {
                when (type) {
                    "secondary-comment" -> when (viewHolder) {
                        is ClassLessonCommentViewHolder -> viewHolder.updateSecondaryComments()
                        is ExerciseReplyViewHolder -> viewHolder.updateSecondaryComments()
                    }
                    "support" -> when (viewHolder) {
                        is ClassLessonCommentViewHolder -> viewHolder.updateSupport()
                        is ExerciseReplyViewHolder -> viewHolder.updateSupport()
                    }
                    "sticky-or-select" -> when (viewHolder) {
                        is ClassLessonCommentViewHolder -> viewHolder.updateStickyOrSelect()
                        is ExerciseReplyViewHolder -> viewHolder.updateStickyOrSelect()
                    }
                }
                // Returns after the first id match, even when the holder there is not one of the
                // listed types and nothing was updated.
                return
            }
        }
    }

    /**
     * True when the page was opened from the novice area or when the lesson is not marked free.
     * Before any lesson is loaded, dataHelper.lesson is null, so this is true.
     */
    private val isFullAccess: Boolean
        get() = fromNoviceArea || isPurchaseRequired

    private val isPurchaseRequired: Boolean
        get() {
            val lesson = dataHelper?.lesson
            return lesson?.isFree != true
        }

    /**
     * Fills the tracker with the page, column, content and author fields, then attaches it to the
     * root view for exposure events. Null class or lesson values are passed through as null.
     */
    private fun logLessonView(course: ClassDetail?, lesson: Lesson?) {
        tracker.setPageInfo("小班", "课程浏览")
        tracker.setColumnInfo(course?.id, course?.name)
        tracker.setContentIdAndContent(lesson?.id, lesson?.title)
        tracker.setAuthorInfo(course?.accountId, course?.account?.nickname)
        ExposureEvents.bindTracker(rootView, tracker)
    }

    private fun shareLessonColumn(lesson: Lesson?) {
        // Records the lesson id together with its class id through ColumnLessonHelper after each
        // load that changed something.
        ColumnLessonHelper.recordLesson(lesson?.classId, lesson?.id)
    }

    companion object {

        @JvmStatic
        fun newInstance(
            lessonId: String, fromNoviceArea: Boolean = false,
            saFrom: String = "", saFromOrder: Int = -1
        ): ClassLessonDetailFragment {

            // Builds the base arguments from the source fields, then adds the two keys that
            // onRestoreState reads back. The default fromNoviceArea is false.
            val arguments = ArgumentsUtils.newArguments(saFrom, saFromOrder)
            arguments.putString("lesson-id", lessonId)
            arguments.putBoolean("is-from-novice-area", fromNoviceArea)

            val fragment = ClassLessonDetailFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}

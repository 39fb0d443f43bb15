/*
 * Shows a paged list of a class's homework replies with pull-to-refresh and load-more, plus the
 * class detail that feeds analytics. A refresh fetches the first page and the class detail
 * together; a load-more fetches the next page only. The pager and item list live in PageCounter
 * and DataList objects, which the adapter reads and which survive recreation as Gson JSON in the
 * saved state. Bus events tagged with this fragment's identityHash start voice playback or the
 * image viewer. Login and logout events force a reload. A timer-deferred refresh runs on resume or
 * show until a refresh has succeeded.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.api.fantaclassv1.Fantaclassv1NetManager
import com.veltadex.api.model.ColumnPost
import com.veltadex.api.model.Course2
import com.veltadex.api.client.v2.service.ExerciseService
import com.veltadex.a.o.model.AudioInfo
import com.veltadex.client.api.VoiceApi
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.model.Pair
import com.veltadex.fanta.common.model.paging.DataList
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.AnswerManager
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.event.LoginEvent
import com.veltadex.fanta.feature.common.event.LogoutEvent
import com.veltadex.fanta.feature.common.storage.PageCounter
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository
import com.veltadex.fanta.feature.smallclass.model2.PageImages
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassHomeworkListAdapter
import com.veltadex.fanta.feature.speech.payload.LessonEvent
import com.veltadex.fanta.R
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * The adapter's type is the generic RecyclerView.Adapter, but refreshAdapter and the item
 * decoration cast it to ClassHomeworkListAdapter, so createAdapter must keep returning that class.
 */
class ClassHomeworkListFragment : FDSwipeRefreshListFragment<RecyclerView.Adapter<*>>() {

    /**
     * Read from the "class-id" argument set by create; when it is null or empty, a refresh stops
     * without any request.
     */
    private var classId: String? = null
    /**
     * Owns paging state. updatePage records each result, and nextPage and pageSize are read when
     * the homework request is built.
     */
    private var pagerHelper: PageCounter<ColumnPost>? = null
    /**
     * The item list shared with the adapter. A refresh replaces it and a load-more appends to it.
     */
    private var dataHelper: DataList<ColumnPost>? = null
    /**
     * The three margins are pixel values read in onRestoreState. The item decoration dereferences
     * them with !!, so they must be loaded before the first layout.
     */
    private var dateMarginTop: Int? = null
    private var homeworkBottomMargin: Int? = null
    private var dateHomeworkBottomMargin: Int? = null

    /**
     * Created on first use with capacity 1; every bindScreenInfo call overwrites its single key.
     */
    private var analyticsParams: HashMap<String, Any>? = null

    override fun getNoDataViewId(): Int {
        return R.id.text_view_empty_content
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_homework_list
    }

    protected fun newAdapter(): ClassHomeworkListAdapter {
        // The adapter receives the same DataList instance, so changes made in loadData only appear
        // once refreshAdapter is called.
        return ClassHomeworkListAdapter(identityHash, this.dataHelper, tracker)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return newAdapter()
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        val bundle = arguments
        classId = bundle?.getString("class-id")
        // No saved state means a first start, so paging and data begin empty.
        if (savedInstanceState == null) {
            pagerHelper = PageCounter()
            dataHelper = DataList()
        } else {
            val gson = Gson()
            loadMode = savedInstanceState.getString("mode")
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"))
            try {
                // If the saved JSON is missing, Gson returns null; if it is malformed, Gson
                // throws. Either way the finally block puts a fresh PageCounter in place, so the
                // field is never left null here.
                pagerHelper = gson.fromJson<PageCounter<ColumnPost>>(savedInstanceState.getString("pager-helper"), object : TypeToken<PageCounter<ColumnPost>>() {

                }.type)
            } catch (e: Exception) {
                DebugLog.error("ClassHomeworkListFragment", e.message)
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = PageCounter()
                }
            }
            try {
                // The same fallback as for pagerHelper: unreadable or absent data restarts with an
                // empty list, and the list is reloaded later.
                dataHelper = gson.fromJson<DataList<ColumnPost>>(savedInstanceState.getString("data-helper"), object : TypeToken<DataList<ColumnPost>>() {

                }.type)
            } catch (e: Exception) {
                DebugLog.error("ClassHomeworkListFragment", e.message)
            } finally {
                if (dataHelper == null) {
                    dataHelper = DataList()
                }
            }
        }
        tracker.setScene("小班", "作业本")
        dateMarginTop = resources.getDimensionPixelOffset(R.dimen.homework_list_item_date_margin_top_13dp)
        homeworkBottomMargin = resources.getDimensionPixelOffset(R.dimen.homework_list_item_homework_with_homework_margin_bottom_30dp)
        dateHomeworkBottomMargin = resources.getDimensionPixelOffset(R.dimen.homework_list_item_homework_with_date_margin_bottom_25dp)
    }

    override fun initData() {
        super.initData()
        // Any login or logout triggers a full refresh, because the replies depend on the current
        // account.
        addSubscription(bindLifecycle(RxBus.toObservable<LoginEvent>(LoginEvent::class.java)).subscribe(
                object : Action1<LoginEvent> {
                    override fun call(loginEvent: LoginEvent) {
                        refresh()
                    }
                },
                ClassEventErrorHandler
        ))
        addSubscription(bindLifecycle(RxBus.toObservable<LogoutEvent>(LogoutEvent::class.java)).subscribe(
                object : Action1<LogoutEvent> {
                    override fun call(logoutEvent: LogoutEvent) {
                        refresh()
                    }
                },
                ChildEventErrorHandler
        ))
        // Only LessonEvents whose id equals this fragment's identityHash, the hash also handed to
        // the adapter, are handled. This ignores events posted by other lists on the bus.
        addSubscription(bindLifecycle(RxBus.toObservable<LessonEvent>(LessonEvent::class.java)).filter(
                object : Func1<LessonEvent, Boolean> {
                    override fun call(event: LessonEvent): Boolean {
                        return identityHash == event.id
                    }
                }
        ).subscribe(
                object : Action1<LessonEvent> {
                    override fun call(event: LessonEvent) {
                        cacheClassInfo(event)
                    }
                },
                ClassChangeErrorHandler
        ))
        // Image taps are matched the same way, by pageId against identityHash.
        addSubscription(bindLifecycle(RxBus.toObservable<PageImages>(PageImages::class.java)).filter(
                object : Func1<PageImages, Boolean> {
                    override fun call(pageImages: PageImages): Boolean {
                        return identityHash == pageImages.pageId
                    }
                }
        ).subscribe(
                ImagePreviewAction,
                ImagePreviewErrorHandler
        ))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("我的作业")
        setRecyclerBackgroundResource(R.color.color_white)
        setActionImage(R.drawable.icon_calendar_big, 0)
        setActionImageClickListener(object : GKOnClickListener() {
            override fun onClicked(id: Int, view: View) {
                // The calendar action opens StudyCalendarFragment for this class, with the other
                // two arguments left null.
                StudyCalendarFragment.newInstance(classId, null, null).postEventWithoutContext()
            }
        })
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // The spacing depends on the item type. YEAR and DATE rows get a top margin. A
            // HOMEWORK row gets the tighter homeworkBottomMargin when another homework follows,
            // and dateHomeworkBottomMargin otherwise. For example, a homework followed by a DATE
            // row, or by nothing, gets the date margin.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent?.layoutManager is LinearLayoutManager) {
                    val params = view?.layoutParams
                    val position = (params as RecyclerView.LayoutParams).viewLayoutPosition
                    val adapter = parent.adapter as? ClassHomeworkListAdapter
                    if (adapter != null) {
                        val item = adapter.getItem(position)
                        val viewType = item?.viewType
                        if (viewType != null) {
                            when (viewType) {
                                ClassHomeworkListAdapter.ItemViewType.YEAR, ClassHomeworkListAdapter.ItemViewType.DATE -> outRect?.top = dateMarginTop!!
                                ClassHomeworkListAdapter.ItemViewType.HOMEWORK -> {
                                    // For the last position, a null nextItem makes the comparison
                                    // false, so the last homework gets the date margin.
                                    val nextItem = adapter.getItem(position + 1)
                                    if (ClassHomeworkListAdapter.ItemViewType.HOMEWORK == nextItem?.viewType) {
                                        outRect?.bottom = homeworkBottomMargin!!
                                    } else {
                                        outRect?.bottom = dateHomeworkBottomMargin!!
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshDataIfNeeded()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Rebinds the data already held before deciding whether a network reload is needed.
        refreshAdapter()
        refreshDataIfNeeded()
    }

    private fun refreshDataIfNeeded() {
        if (this.getRequestSuccess() == true) {
            //上次刷新成功则无需重新加载
            return
        }
        // A zero-delay timer defers refresh() to a later emission instead of calling it directly.
        // Being bound to the lifecycle, it is dropped if the fragment goes away first.
        addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe(object : Action1<Long> {
            override fun call(l: Long?) {
                refresh()
            }
        }, TimerErrorHandler))
    }

    override fun onRefreshStart() {
        val classId = classId
        // A local copy of classId lets the null and length checks smart-cast. Without an id,
        // stopLoading ends the refresh indicator and no request is made.
        if (classId != null && classId.length > 0) {
            loadData(true)
        } else {
            stopLoading()
        }
    }

    override fun onLoadMoreStart() {
        loadData(false)
    }

    /**
     * Both refresh and load-more go through here. The refresh flag chooses the page in
     * fetchHomeworks, whether the class detail is also fetched, and whether results replace or
     * extend dataHelper.
     */
    private fun loadData(refresh: Boolean) {
        addSubscription(bindLifecycle(
                fetchHomeworks(refresh)
                        .flatMap(object : Func1<List<ColumnPost>, Observable<Pair<List<ColumnPost>, Course2?>>> {
                            override fun call(posts: List<ColumnPost>): Observable<Pair<List<ColumnPost>, Course2?>> {
                                // On refresh, the class detail is loaded after the posts arrive
                                // and paired with them. Load-more pairs the posts with null, so
                                // bindScreenInfo is skipped.
                                return if (refresh) {
                                    ClassRepository.loadClassDetail(classId).map(object : Func1<Course2, Pair<List<ColumnPost>, Course2?>> {
                                        override fun call(course2: Course2?): Pair<List<ColumnPost>, Course2?> {
                                            return Pair<List<ColumnPost>, Course2?>(posts, course2)
                                        }
                                    })
                                } else {
                                    Observable.just(Pair<List<ColumnPost>, Course2?>(posts, null))
                                }
                            }
                        })
        ).doOnNext(
                object : Action1<Pair<List<ColumnPost>, Course2?>> {
                    override fun call(pair: Pair<List<ColumnPost>, Course2?>) {
                        // The pager must be updated before the next load-more asks for nextPage.
                        // The refresh flag tells it whether to restart counting.
                        if (pagerHelper != null) {
                            pagerHelper!!.updatePage(refresh, pair.first)
                        }
                        if (refresh) {
                            // An empty first page sets loadMode to "refresh"; any posts set it to
                            // "both".
                            loadMode = if (pair.first.isEmpty()) "refresh" else "both"
                        }
                    }
                }
        ).doOnCompleted((Action0 {
            // Only refresh outcomes set the request-success flag. That flag stops
            // refreshDataIfNeeded from reloading and is saved across recreation.
            if (refresh) {
                setRequestSuccess(true)
            }
        })).doOnError(object : Action1<Throwable> {
            override fun call(throwable: Throwable?) {
                if (refresh) {
                        setRequestSuccess(false)
                }
            }
        }).doAfterTerminate((Action0 { stopLoading() })).subscribe(
                object : Action1<Pair<List<ColumnPost>, Course2?>> {
                    override fun call(pair: Pair<List<ColumnPost>, Course2?>) {
                        if (refresh) {
                            if (dataHelper != null) {
                                // Refresh replaces the whole list. For example, a new first page
                                // of posts drops any pages that were appended earlier.
                                dataHelper!!.setItems(pair.first)
                            }
                            bindScreenInfo(pair.second)
                            refreshAdapter()
                        } else {
                            val comments = pair.first
                            if (comments.isEmpty()) {
                                // A load-more with no posts only shows a toast and leaves the list
                                // unchanged.
                                showShortToast("没有更多了")
                            } else {
                                // The adapter is refreshed only when addItems returns true.
                                if (dataHelper != null && dataHelper!!.addItems(comments)) {
                                    refreshAdapter()
                                }
                            }
                        }
                    }
                },
                object : Action1<Throwable> {
                    override fun call(throwable: Throwable) {
                        ToastHttpErrorHandler(this@ClassHomeworkListFragment).call(throwable)
                    }
                }
        ))
    }

    private fun refreshAdapter() {
        if (recyclerView == null) {
            return
        }
        // Skipped while there is no RecyclerView, for example after the view is torn down.
        val adapter = adapter as ClassHomeworkListAdapter?
        if (adapter != null) {
            adapter.refresh()
        }
    }

    private fun fetchHomeworks(refresh: Boolean): Observable<List<ColumnPost>> {
        val exerciseService = Fantaclassv1NetManager.getInstance().createService(ExerciseService::class.java)
        // The page index and size come from pagerHelper. After releaseResources both are null, and
        // null is passed to the service as is. The request is subscribed on the io scheduler.
        return exerciseService.listSelfExerciseReplies(null, classId, pagerHelper?.nextPage(refresh), pagerHelper?.pageSize, null, null).subscribeOn(Schedulers.io())
    }

    private fun cacheClassInfo(event: LessonEvent) {
        // The event's title is used as the voice answer id and its subtitle as the source URL.
        // submitVoice resolves that URL into an AudioInfo whose url is what actually plays.
        val voiceAnswerId = event.title
        val url = event.subtitle
        val lesson = event.lesson
        // Results are delivered on the main thread before playback is touched.
        addSubscription(Fantaclassv1NetManager.getInstance().createService(VoiceApi::class.java).submitVoice(null, url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Action1<AudioInfo?> {
                    override fun call(audioInfo: AudioInfo?) {
                        // Playback changes only when both the returned URL and the event URL are
                        // non-empty and an AnswerManager helper exists.
                        if (audioInfo != null && !audioInfo.url.isNullOrEmpty()) {
                            if (!url.isNullOrEmpty()) {
                                val speechHelper = AnswerManager.getHelper()
                                if (speechHelper != null) {
                                    // Acts as a toggle: tapping an answer that is already playing
                                    // stops it, and any other tap starts it with the lesson
                                    // attached.
                                    if (speechHelper.isPlayingFile(voiceAnswerId)) {
                                        speechHelper.stopIfPlaying(voiceAnswerId)
                                    } else {
                                        speechHelper.playVoice(voiceAnswerId, audioInfo.url, null, lesson)
                                    }
                                }
                            }
                        }
                    }
                },
                ClassInfoErrorHandler
        ))
    }

    override fun onSaveState(savedInstanceState: Bundle?) {
        super.onSaveState(savedInstanceState)
        val gson = Gson()
        // Every value is stored under the keys onRestoreState reads back. The helpers are stored
        // as Gson JSON strings, so their contents must stay serializable by Gson.
        savedInstanceState?.putBoolean("refresh-data-successfully-for-last-time", this.getRequestSuccess() == true)
        savedInstanceState?.putString("mode", loadMode)
        savedInstanceState?.putString("data-helper", gson.toJson(dataHelper))
        savedInstanceState?.putString("pager-helper", gson.toJson(pagerHelper))
    }

    override fun clearRootView() {
        super.clearRootView()
    }

    override fun releaseResources() {
        super.releaseResources()
        // The shared list is cleared before the field is dropped, so an adapter still holding it
        // sees no stale items. Later loads then see null helpers and skip their updates.
        if (dataHelper != null) {
            dataHelper!!.clear()
        }
        dataHelper = null
        pagerHelper = null
    }

    private fun bindScreenInfo(course: Course2?) {
        // The tracker content is cleared, then refilled from the class detail. A null course sets
        // null scene and owner values.
        tracker.clearContent()
        val account = course?.account
        tracker.setSceneIdAndName(course?.id, course?.name)
        tracker.setOwner(account?.id, account?.nickname)
        if (analyticsParams == null) {
            analyticsParams = HashMap(1)
        }
        analyticsParams!!.put("icon_content", "日历")
        // Records an exposure of the calendar action image each time a refresh binds class info.
        ExposureEvents.trackView(actionImageView, tracker, analyticsParams)
    }

    private object TimerErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    private object ClassEventErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    private object ChildEventErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    private object ClassChangeErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    private object ClassInfoErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * A stateless singleton that opens the image viewer. It uses no fragment state, only the
     * PageImages event.
     */
    private object ImagePreviewAction : Action1<PageImages> {

        override fun call(pageImages: PageImages) {
            showImages(pageImages)
        }

        private fun showImages(pageImages: PageImages) {
            // Null and empty URLs are removed before looking up the tapped image. The start index
            // therefore refers to the filtered list, and indexOf gives -1 when imageUrl is absent
            // from it.
            val images = pageImages.images.filter { it != null && it.isNotEmpty() }
            var index = images.indexOf(pageImages.imageUrl)
            // The URI list keeps the filtered order, so the index and the URIs line up.
            val uris = images.map { Uri.parse(it) }
            ImageViewerFragment.createWithImages(index, uris).postEventWithoutContext()
        }
    }

    private object ImagePreviewErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    companion object {

        @JvmStatic
        fun create(classId: String): ClassHomeworkListFragment {
            val bundle = Bundle()
            bundle.putString("class-id", classId)
            val fragment = ClassHomeworkListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Loads the detail page for one comment: the item comes from a subclass hook, then the related
 * column, article, lesson and exercise are fetched in parallel, and a newer-semester column is
 * fetched for novice entry. All results go into a DetailState that the adapter renders.
 * onRestoreState reads the arguments, restores or creates the DetailState and creates the
 * interaction helper, all of which initView and later refreshes depend on. initData subscribes to
 * bus events, most of which end in refresh() or a subclass action hook. The refresh result flag
 * and the DetailState are saved as a boolean and as Gson JSON under the keys that restore reads.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.veltadex.api.client.v2.ApiClient
import com.veltadex.api.model.Article
import com.veltadex.api.model.Article2
import com.veltadex.api.model.Course2
import com.veltadex.api.v2.model.Exercise
import com.veltadex.api.client.v2.service.ArticleService
import com.veltadex.api.client.v2.service.ColumnService
import com.veltadex.api.client.v2.service.ExerciseService
import com.veltadex.api.client.v2.service.LessonService
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.model.DataBundle
import com.veltadex.fanta.common.model.Sextuple
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler
import com.veltadex.fanta.feature.common.format.EventBus
import com.veltadex.fanta.feature.common.event.LoginEvent
import com.veltadex.fanta.feature.pay.model.event.Receipt
import com.veltadex.fanta.feature.smallclass.controller.helper.ClassInteractionHelper
import com.veltadex.fanta.feature.smallclass.model.ParameterizedTypeImpl
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs
import com.veltadex.fanta.feature.smallclass.model2.ShareTarget
import com.veltadex.fanta.feature.smallclass.model.event.StartClassEvent
import com.veltadex.fanta.feature.smallclass.model2.StickyOrSelectEvent
import com.veltadex.fanta.feature.smallclass.comment.DetailState
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassBaseCommentDetailAdapter
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Func4
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers

/**
 * MD is the comment item type that subclasses fetch; RA must be an adapter over the same MD so it
 * can render what DetailState holds.
 */
abstract class ClassCommentDetailBaseFragment<MD : Any, RA : ClassBaseCommentDetailAdapter<MD>> : FDSwipeRefreshListFragment<RA>() {

    /**
     * Set from the "comment-id" argument, and a missing value becomes an empty string; with no
     * arguments bundle it stays uninitialised, and reading it then throws.
     */
    protected lateinit var commentId: String
    /**
     * Set only from the "is_from_novice" argument; when true, class-start and receipt events may
     * open other screens and the new-semester lookup is enabled.
     */
    protected var isFromNovice: Boolean = false
        private set

    /**
     * Replaced in onRestoreState by the decoded copy or a fresh instance, so it is non-null from
     * then until releaseResources clears it.
     */
    protected var dataHelper: DetailState<MD>? = null// 数据处理
        private set
    /**
     * Created at the end of onRestoreState, and given its source again after each refresh in which
     * any part loaded.
     */
    private var commentHelper: ClassInteractionHelper? = null// 操作处理

    /**
     * Each flag turns true when its request emits and false when it errors, and none is reset at
     * the start of a refresh; a skipped request with no id emits null and still counts as loaded.
     */
    private var refreshed: Boolean = false
    private var columnLoaded: Boolean = false
    /**
     * A semester failure is swallowed, so this flag neither fails the refresh nor enters the
     * success flag.
     */
    private var semesterLoaded: Boolean = false
    private var articleLoaded: Boolean = false
    private var lessonLoaded: Boolean = false
    private var exerciseLoaded: Boolean = false

    /**
     * Chooses the scene that reportCommentDetail sends; only three keys are handled.
     */
    abstract val pageKey: String
    /**
     * Its result is matched against ShareTarget title or targetType and StickyOrSelectEvent
     * sourceId, and is the first argument to the helper's setSource.
     */
    abstract fun isEnabled(): String
    /**
     * Type argument used to rebuild DetailState<MD> from JSON, because Gson cannot recover MD from
     * the erased class.
     */
    abstract val dataType: Type

    override fun getLayoutId(): Int {
        return R.layout.fragment_swipe_refresh_list_simple
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setRecyclerBackgroundResource(R.color.color_white)
        setLoadMode("refresh")
        val initialMessage = getInitialMessage()
        // The title changes only when a subclass returns a non-empty message; the default returns
        // null.
        if (initialMessage != null && initialMessage.isNotEmpty()) setTitle(initialMessage)

        // If onRestoreState has not created the helper yet, this block is skipped and the source
        // is set later by loadCommentData.
        commentHelper?.apply {
            setSource(isEnabled(), refererId(), dataHelper?.columnDetail, dataHelper?.status?.id)
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)

        val args = arguments
        if (args != null) {
            commentId = args.getString("comment-id") ?: ""
            isFromNovice = args.getBoolean("is_from_novice", false)
        }

        if (savedInstanceState != null) {
            val gson = Gson()
            // Restoring this flag lets onResume skip the automatic refresh when the last load
            // fully succeeded.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"))
            try {
                // Builds DetailState<MD> as a parameterised type so Gson fills item as MD rather
                // than a generic map.
                val type = ParameterizedTypeImpl(arrayOf(dataType), DetailState::class.java)
                this.dataHelper = gson.fromJson<DetailState<MD>>(savedInstanceState.getString("data-helper"), type)
            } catch (e: Exception) {
                DebugLog.error("ClassCommentDetailBaseFragment", e.message)
            } finally {
                // Covers both a parse exception and a missing "data-helper" entry, so dataHelper
                // is never left null here.
                if (this.dataHelper == null) {
                    this.dataHelper = DetailState()
                }
            }
        } else {
            this.dataHelper = DetailState()
        }

        commentHelper = ClassInteractionHelper(this@ClassCommentDetailBaseFragment, pageId)
    }

    override fun initData() {
        super.initData()

        // A login event reloads the whole page; errors on this stream are ignored.
        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent::class.java))
                .subscribe({ refresh() }, { IgnoreThrowableAction() }))

        // Passes only while the fragment is visible, opened from the novice entry, and showing the
        // column the event names.
        addSubscription(bindLifecycle(EventBus.toObservable(StartClassEvent::class.java))
                .filter({ event -> dataHelper?.columnDetail?.id == event.classId && isFromNovice && isVisible })
                .subscribe({
                    // Prefers the newer-semester column when one was loaded, otherwise the column
                    // itself, and posts nothing for a null or empty id.
                    val d = dataHelper?.relatedColumnDetail ?: dataHelper?.columnDetail
                    val id = d?.id
                    if (id != null && id.isNotEmpty()) {
                        EventBus.post(ContentArgs(id, "home_new_user", null))
                    }
                }, { IgnoreThrowableAction() }))

        // A receipt matches the loaded column or, in novice mode, the newer-semester column; every
        // match refreshes the page whether or not the redirect below runs.
        addSubscription(bindLifecycle(EventBus.toObservable(Receipt::class.java))
                .filter({ receipt ->
                    if (dataHelper?.columnDetail?.id == receipt.receiptNo) {
                        return@filter true
                    } else if (isFromNovice) {
                        return@filter dataHelper?.relatedColumnDetail?.id == receipt.receiptNo
                    } else {
                        return@filter false
                    }
                })
                .doOnNext { receipt ->
                    if (isFromNovice && isVisible) {
                        // Picks the column the receipt refers to; for example, a receipt equal to
                        // the newer-semester id uses relatedColumnDetail.
                        val a = if (receipt.receiptNo == dataHelper?.columnDetail?.id) dataHelper?.columnDetail else dataHelper?.relatedColumnDetail
                        // A purchased column posts ContentArgs to open its content; otherwise the
                        // class home screen for that id is shown.
                        if (a?.isPurchased == true) {
                            EventBus.post(ContentArgs(receipt.receiptNo, "home_new_user", null))
                        } else {
                            val args = ClassHomeFragment.newInstance(receipt.receiptNo, false, "home_new_user", null)
                            args.show()
                        }
                    }
                }
                .subscribe({ refresh() }, { IgnoreThrowableAction() }))

        addSubscription(bindLifecycle(EventBus.toObservable(ShareTarget::class.java))
                .filter({ event -> isEnabled() == event.title || isEnabled() == event.targetType })
                .subscribe({ event ->
                    if (setSupportState(event.targetId, !event.shareable) != null) {
                        onCommentAction("support")
                    }
                }, { IgnoreThrowableAction() }))

        // Only events whose sourceId equals isEnabled() reach updateCommentState, and the action
        // hook runs only when it returns true.
        addSubscription(bindLifecycle(EventBus.toObservable(StickyOrSelectEvent::class.java))
                .filter({ event -> isEnabled() == event.sourceId })
                .subscribe({ event ->
                    if (updateCommentState(event.commentId, event.isSticky, event.isSelected)) {
                        onCommentAction("sticky-or-select")
                    }
                }, { IgnoreThrowableAction() }))
    }

    override fun onResume() {
        super.onResume()

        // isRequestSuccess() may be null, and null counts as not refreshed. The zero-delay timer runs
        // refresh() after onResume returns rather than inside it.
        if (true != isRequestSuccess()) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe({ refresh() }, { IgnoreThrowableAction() }))
        }
    }

    override fun onRefreshStart() {
        // Every refresh start runs the whole staged load below.
        loadCommentData()
    }

    /**
     * If the comment request or any of the four detail requests errors, the chain ends in the
     * toast handler and DetailState keeps its old values; the semester request cannot fail the
     * chain.
     */
    private fun loadCommentData() {
        // zip waits for one value from each of the four requests, using ids taken from the item;
        // the semester result is then inserted third, which moves article, lesson and exercise to
        // fourth through sixth.
        addSubscription(bindLifecycle(fetchCommentDetail()
                .doOnNext { data -> refreshed = true }
                .doOnError { throwable -> refreshed = false }
                .flatMap { data -> Observable.zip(fetchColumnDetail(columnId(data)), fetchArticleDetail(articleId(data)), fetchLessonDetail(lessonId(data)), fetchExerciseDetail(exerciseId(data)),
                        Func4<Course2, Article2, Article, Exercise, DataBundle<MD, Course2, Article2, Article, Exercise>> { column, article, lesson, exercise -> DataBundle(data, column, article, lesson, exercise) }) }
                .flatMap { zipData5 ->
                    fetchSemesterDetail(zipData5.second)
                            .map { semester -> Sextuple(zipData5.first, zipData5.second, semester, zipData5.third, zipData5.fourth, zipData5.fifth) }
                })
                .doOnTerminate { finishRefresh() }
                .subscribe({
                    // Semester is left out, so a failed newer-semester lookup still leaves the
                    // flag true and onResume will not refresh again.
                    setRequestSuccess(refreshed && columnLoaded && articleLoaded && lessonLoaded && exerciseLoaded)

                    dataHelper?.apply {
                        item = it.first
                        if (columnLoaded) {
                            columnDetail = it.second
                        }
                        // Always overwritten, so a null semester result clears an earlier one.
                        relatedColumnDetail = it.third
                        if (articleLoaded) {
                            courseInfo = it.fourth
                        }
                        if (lessonLoaded) {
                            extra = it.fifth
                        }
                        if (exerciseLoaded) {
                            status = it.sixth
                        }
                    }

                    // When any part loaded, the helper receives the new column and exercise id
                    // before the adapter refreshes and the tracking report runs.
                    if (refreshed || columnLoaded || semesterLoaded || articleLoaded || lessonLoaded || exerciseLoaded) {
                        commentHelper?.apply {
                            setSource(isEnabled(), refererId(), dataHelper?.columnDetail, dataHelper?.status?.id)
                        }
                        notifyAdapterDataChanged()
                        reportCommentDetail()
                    }
                }, { e -> ToastHttpErrorHandler(this@ClassCommentDetailBaseFragment).call(e) }))
    }

    private fun fetchColumnDetail(cid: String?): Observable<Course2> {
        // With cid null the test is null == false, and with "" it is true == false, both false;
        // only a non-empty id makes a request, and otherwise a single null is emitted.
        return (if (cid?.isEmpty() == false)
            ApiClient.getInstance().createService(ColumnService::class.java).getColumn(null, cid, null).subscribeOn(Schedulers.io())
        else
            Observable.just<Course2>(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { data -> columnLoaded = true }
                .doOnError { e -> columnLoaded = false }
    }

    // 新手入口下，专栏未到最新学期时加载新学期详情
    private fun fetchSemesterDetail(column: Course2?): Observable<Course2> {
        val newSemesterId = column?.newSemester?.id
        // For example, with isLatestSemester null, true != null holds, so a novice entry with a
        // non-empty newSemester id loads it; onErrorReturn turns a failure into null after the
        // flag is cleared.
        return (if (isFromNovice && true != column?.isLatestSemester && newSemesterId != null && newSemesterId.isNotEmpty())
            ClassRepository.loadClassDetail(newSemesterId)
        else
            Observable.just<Course2>(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { data -> semesterLoaded = true }
                .doOnError { e -> semesterLoaded = false }
                .onErrorReturn { null }
    }

    private fun fetchArticleDetail(aid: String?): Observable<Article2> {
        // Uses the same id rule and flag handling as fetchColumnDetail, here for the article.
        return (if (aid?.isEmpty() == false)
            ApiClient.getInstance().createService(ArticleService::class.java).getArticle(null, aid, null).subscribeOn(Schedulers.io())
        else
            Observable.just<Article2>(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { data -> articleLoaded = true }
                .doOnError { e -> articleLoaded = false }
    }

    private fun fetchLessonDetail(lid: String?): Observable<Article> {
        // Uses the same id rule and flag handling as fetchColumnDetail, here for the lesson.
        return (if (lid?.isEmpty() == false)
            ApiClient.getInstance().createService(LessonService::class.java).getLesson(null, lid, null).subscribeOn(Schedulers.io())
        else
            Observable.just<Article>(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { data -> lessonLoaded = true }
                .doOnError { e -> lessonLoaded = false }
    }

    private fun fetchExerciseDetail(eid: String?): Observable<Exercise> {
        // Uses the same id rule and flag handling as fetchColumnDetail, here for the exercise.
        return (if (eid?.isEmpty() == false)
                ApiClient.getInstance().createService(ExerciseService::class.java).getExercise(null, eid).subscribeOn(Schedulers.io())
            else
                Observable.just<Exercise>(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { data -> exerciseLoaded = true }
                .doOnError { e -> exerciseLoaded = false }
    }

    private fun notifyAdapterDataChanged() {
        // Called only after the DetailState fields are updated, so the adapter refresh sees the
        // new values.
        if (null != recyclerView && null != adapter) {
            adapter.refresh()
        }
    }

    /**
     * Sends page, column, content and price data to referrerTracker; missing column fields fall
     * back to "'" or -1.
     */
    private fun reportCommentDetail() {
        fun report(viewScene: String, title: String?) {
            referrerTracker.setPageInfo("\u5c0f\u73ed", viewScene)
            referrerTracker.setColumnInfo(dataHelper?.columnDetail?.id ?: "'", dataHelper?.columnDetail?.name ?: "'")
            referrerTracker.setContentInfo(title, "'")
            referrerTracker.setPriceInfo(dataHelper?.columnDetail?.price ?: -1, dataHelper?.columnDetail?.author?.nickname ?: "'")
        }

        // The content title comes from the DetailState field that matches pageKey, and any other
        // key reports nothing.
        when (pageKey) {
            "lesson_comment" -> report("\u8bfe\u7a0b\u8bc4\u8bba\u8be6\u60c5", dataHelper?.extra?.title)
            "article_comment" -> report("\u516c\u544a\u8bc4\u8bba\u8be6\u60c5", dataHelper?.courseInfo?.title)
            "exercise_reply" -> report("\u4f5c\u4e1a\u8be6\u60c5", dataHelper?.status?.title)
        }
    }

    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)

        val gson = Gson()
        // A null isRequestSuccess() is saved as false.
        outState?.putBoolean("refresh-data-successfully-for-last-time", isRequestSuccess() == true)
        // Stores the whole DetailState including the MD item, so MD must survive a Gson round trip
        // through dataType.
        outState?.putString("data-helper", gson.toJson(dataHelper))
    }

    override fun releaseResources() {
        super.releaseResources()

        // Once these are null, the ?. calls in callbacks that still arrive do nothing.
        dataHelper?.reset()
        dataHelper = null
        commentHelper = null
    }

    open fun getInitialMessage(): String? {
        return null
    }

    /**
     * The first request of every refresh; its item feeds the id hooks and is stored as
     * DetailState.item.
     */
    abstract fun fetchCommentDetail(): Observable<MD>

    /**
     * Passed to the helper's setSource next to isEnabled().
     */
    open fun refererId(): String? {
        return null
    }

    /**
     * Returning null or an empty id skips that request, and the same rule holds for lessonId and
     * exerciseId.
     */
    open fun articleId(item: MD): String? {
        return null
    }

    abstract fun onCommentAction(action: String)

    /**
     * Returning true triggers onCommentAction("sticky-or-select").
     */
    abstract fun updateCommentState(id: String, isDone: Boolean, isLiked: Boolean): Boolean

    /**
     * A non-null result triggers onCommentAction("support"), and null does nothing.
     */
    abstract fun setSupportState(id: String, isSupport: Boolean): MD?

    abstract fun columnId(responseData: MD): String?

    open fun lessonId(md: MD): String? {
        // By default no lesson is fetched, so a null lesson is emitted and stored as extra.
        return null
    }

    open fun exerciseId(md: MD): String? {
        return null
    }

    companion object
}

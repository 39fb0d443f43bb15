/*
 * Shows every comment posted on one answer inside a small class, as a swipe-refresh list whose
 * title carries the total count. A refresh fetches the first page of comments and then the class
 * detail, and only the pair together updates ColumnDetailModel, which AnswerCommentAdapter
 * renders. Load-more appends further pages counted by PageCounter. RxBus events for login,
 * purchase receipts and newly posted comments refresh or extend the list. Both helpers are
 * serialized to JSON with Gson in onSaveState and rebuilt in onRestoreState, which must run before
 * the adapter is created.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.veltadex.api.client.v2.ApiClient
import com.veltadex.api.model.AnswerComment
import com.veltadex.api.model.Course2
import com.veltadex.api.model.Topic
import com.veltadex.api.client.v2.service.AnswerService
import com.veltadex.api.client.v2.service.ColumnService
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.model.Pair
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.event.LoginEvent
import com.veltadex.fanta.feature.common.storage.AccountManager
import com.veltadex.fanta.feature.common.storage.PageCounter
import com.veltadex.fanta.feature.pay.model.event.PaymentToken
import com.veltadex.fanta.feature.pay.model.event.Receipt
import com.veltadex.fanta.feature.smallclass.comment.ColumnDetailModel
import com.veltadex.fanta.feature.smallclass.model2.FilterComment
import com.veltadex.fanta.feature.smallclass.view.adapter.AnswerCommentAdapter
import com.newrelic.com.google.gson.Gson
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import retrofit2.HttpException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 小课全部评论
 */
class ClassCommentListOfAnswerFragment : FDSwipeRefreshListFragment<RecyclerView.Adapter<*>>() {

    /**
     * 回答ID
     */
    private lateinit var answerId: String
    /**
     * 问题ID
     */
    private var questionId: String? = null
    /**
     * 小课ID
     */
    private var classId: String? = null
    /**
     * 是否从推送进入
     */
    private var fromPush: Boolean? = false

    /**
     * Holds the loaded comments, the class detail and, in pageNumber, the total comment count
     * shown in the title.
     */
    private var dataHelper: ColumnDetailModel? = null
    /**
     * Tracks which page to request next and the page size sent to the comments endpoint.
     */
    private var pagerHelper: PageCounter<AnswerComment>? = null
    /**
     * Set by side effects of fetchComments and fetchClassInfo during a refresh; they decide what
     * the refresh result is allowed to overwrite.
     */
    private var commentsLoaded: Boolean = false
    private var classInfoLoaded: Boolean = false

    /**
     * Cleared in clearRootView when the view is torn down.
     */
    private var titleView: TextView? = null
    private var bottomBar: RelativeLayout? = null

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        // Default mode until a refresh shows there is at least one page of comments; a saved mode
        // replaces it below.
        loadMode = "refresh"
        val arguments = arguments
        // A missing answer id becomes an empty string, which onRefreshStart treats as nothing to
        // load.
        answerId = arguments?.getString(EXTRA_ANSWER_ID) ?: ""
        questionId = arguments?.getString(EXTRA_QUESTION_ID)
        classId = arguments?.getString(EXTRA_CLASS_ID)
        // Bundle.getBoolean gives false for an absent key, and the whole value is null when there
        // are no arguments.
        fromPush = arguments?.getBoolean(EXTRA_FROM_PUSH)
        if (savedInstanceState == null) {
            dataHelper = ColumnDetailModel(answerId)
            pagerHelper = PageCounter()
        } else {
            var gson = Gson()
            loadMode = savedInstanceState.getString(EXTRA_MODE, "refresh")
            setRequestSuccess(savedInstanceState.getBoolean(EXTRA_REQUEST_SUCCESS))
            // If the saved JSON is absent or cannot be parsed, the finally block falls back to an
            // empty model, so dataHelper is non-null after restore.
            try {
                val type = object : TypeToken<ColumnDetailModel>() {}.type
                dataHelper = gson.fromJson(savedInstanceState.getString(EXTRA_DATA_HELPER), type)
            } catch (e: Exception) {
                DebugLog.error(LOG_TAG, e.message)
            } finally {
                if (dataHelper == null) {
                    dataHelper = ColumnDetailModel(answerId)
                }
            }
            try {
                val type = object : TypeToken<PageCounter<Topic>>() {}.type
                pagerHelper = gson.fromJson(savedInstanceState.getString(EXTRA_PAGER_HELPER), type)
            } catch (e: Exception) {
                DebugLog.error(LOG_TAG, e.message)
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = PageCounter()
                }
            }
        }
    }

    /**
     * Delegates to newAdapter so the concrete adapter type can be swapped by overriding that
     * method.
     */
    override fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return newAdapter()
    }

    override fun initData() {
        super.initData()
        // After a login the subscription state may differ, so the whole list and class detail are
        // reloaded.
        bindLifecycle(RxBus.toObservable(LoginEvent::class.java))
                .subscribe({
                    refresh()
                }, { IgnoreThrowableAction() })
                .let { addSubscription(it) }
        bindLifecycle(RxBus.toObservable(Receipt::class.java))
                .filter {
                    dataHelper?.columnDetail?.id == it.receiptNo
                }.subscribe({
                    refresh()
                }, { IgnoreThrowableAction() })
                .let { addSubscription(it) }
        bindLifecycle(RxBus.toObservable(FilterComment::class.java))
                .filter {
                    it.filterId == answerId
                }
                .subscribe({
                    val comments = listOf(it.comment)
                    // The new comment is appended and the total grows by one, e.g. a title of
                    // 全部评论（12） becomes 全部评论（13）.
                    if (dataHelper?.addItems(comments) == true) {
                        dataHelper?.pageNumber = dataHelper?.pageNumber?.plus(1) ?: 1
                        updateTitle()
                        refreshAdapter()
                        stopLoading()
                        // The mode is switched to refresh only for the scroll to the end, where
                        // the new comment sits, and is then put back, so the jump runs under
                        // refresh mode whether or not more pages remain.
                        val lastLoadMode = loadMode
                        loadMode = "refresh"
                        recyclerView?.scrollBy(0, Int.MAX_VALUE)
                        loadMode = lastLoadMode
                    }
                }, { IgnoreThrowableAction() })
                .let { addSubscription(it) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setRecyclerBackgroundResource(R.color.bg_white)
        initTitleBar()
        bottomBar = findViewById(R.id.relative_layout_bottom_bar) as RelativeLayout?
        bottomBar?.setOnClickListener {
            // Subscribed, logged-in users open the comment editor; everyone else gets a
            // PaymentToken for this class posted on the bus instead.
            if (AccountManager.getInstance().isLoggedIn
                    && dataHelper?.columnDetail?.isSubscribed == true) {
                ClassCreateCommentOfAnswerFragment.newInstance(answerId)
                        .postEventWithoutContext()
            } else {
                RxBus.post(PaymentToken(dataHelper?.columnDetail?.id))
            }
        }
    }

    protected open fun newAdapter(): AnswerCommentAdapter {
        // Requires dataHelper to have been set in onRestoreState first; the !! throws otherwise.
        return AnswerCommentAdapter(dataHelper!!, tracker)
    }

    private fun initTitleBar() {
        titleView = findViewById(R.id.text_view_title) as TextView?
        updateTitle()
        if (fromPush == true) {
            setActionTextVisibility(View.VISIBLE)
            setActionText("查看回答")
            setActionTextClickListener(object : GKOnClickListener() {
                override fun onClicked(id: Int, v: View) {
                    ClassQuestionDetailFragment.newInstance(questionId, answerId, null, null)
                            .postEventWithoutContext()
                }
            })
        }
    }

    private fun updateTitle() {
        val count: Int? = dataHelper?.pageNumber
        // pageNumber holds the total from the Total-Count header, so 0 shows the plain title and
        // e.g. 37 shows 全部评论（37）.
        if (count != 0) {
            titleView?.text = String.format(Locale.getDefault(),"全部评论（%s）", count)
        } else {
            titleView?.text = "全部评论"
        }
    }

    override fun onResume() {
        super.onResume()
        // Retries a refresh on every resume until one has fully succeeded; the zero-delay timer
        // moves the call out of onResume onto the scheduler.
        if (getRequestSuccess() != true) {
            addSubscription(bindLifecycle<Long>(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({
                        refresh()
                    }, { IgnoreThrowableAction() }))
        }
    }

    override fun onRefreshStart() {
        // No answer id means no request can be built, so the spinner is just stopped.
        if (answerId.isNotEmpty()) {
            loadCommentsWithClassInfo()
        } else {
            stopLoading()
        }
    }

    override fun onLoadMoreStart() {
        addSubscription(
                bindLifecycle(fetchComments(false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate { stopLoading() }
                        .subscribe({
                            // An empty or null page means the end was reached; nothing is
                            // appended.
                            if (it != null && it.isNotEmpty()) {
                                if (dataHelper?.addItems(it) == true) {
                                    refreshAdapter()
                                }
                            } else {
                                showShortToast("没有更多了")
                            }
                        }, { ToastHttpErrorHandler(this).call(it) })
        )
    }

    private fun refreshAdapter() {
        // Skips the refresh when the list view or adapter is not yet created or already released.
        if (recyclerView != null && adapter != null) {
            (adapter as AnswerCommentAdapter).refresh()
        }
    }

    /**
     * 加载评论和小课详情数据
     */
    private fun loadCommentsWithClassInfo() {
        addSubscription(
                bindLifecycle(fetchComments(true))
                        .flatMap {
                            fetchClassInfo().map(ZipWithClassInfoFunc(it))
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate { stopLoading() }
                        .subscribe({
                            // The flags come from side effects of the two requests rather than
                            // from the pair. An error in either request goes to the error handler
                            // instead, so this block runs only after the class detail has arrived.
                            setRequestSuccess(commentsLoaded && classInfoLoaded)
                            if (commentsLoaded) {
                                dataHelper?.setItems(it.first)
                            }
                            if (classInfoLoaded) {
                                dataHelper?.columnDetail = it.second
                            }
                            if (commentsLoaded || classInfoLoaded) {
                                refreshAdapter()
                            }
                        }, { ToastHttpErrorHandler(this).call(it) })
        )
    }

    /**
     * 加载评论数据
     */
    private fun fetchComments(isRefresh: Boolean): Observable<List<AnswerComment>> {
        // A refresh asks the counter for the first page; load-more asks for the one after the last
        // page recorded by updatePage.
        val page: Int? = pagerHelper?.nextPage(isRefresh)
        return ApiClient.getInstance()
                .createService(AnswerService::class.java)
                .listAnswerComments(null, answerId, page, pagerHelper?.pageSize, null, null)
                .flatMap {
                    if (it.isSuccessful) {
                        if (isRefresh) {
                            // The total is read only on refresh. A non-numeric header makes toInt
                            // throw inside flatMap, which turns into an error of the stream; a
                            // missing or zero count leaves the old total in place.
                            val count = it.headers().get("Total-Count")?.toInt()
                            if (count != null && count > 0) {
                                dataHelper?.pageNumber = count
                            }
                        }
                        Observable.just(it.body())
                    } else {
                        // Non-2xx responses become an HttpException so ToastHttpErrorHandler can
                        // report them.
                        Observable.error(HttpException(it))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { updateTitle() }
                .doOnNext {
                    pagerHelper?.updatePage(isRefresh, it)
                    if (isRefresh) {
                        // Load-more is enabled ("both") only when the first page had items; an
                        // empty first page keeps the list refresh-only.
                        loadMode = if (it != null && it.isNotEmpty()) "both" else "refresh"
                    }
                }
                .doOnCompleted {
                    if (isRefresh) {
                        commentsLoaded = true
                    }
                }
                .doOnError {
                    if (isRefresh) {
                        commentsLoaded = false
                    }
                }
    }

    /**
     * 加载小课详情数据
     */
    private fun fetchClassInfo(): Observable<Course2> {
        // Fetches the column for classId; its subscription state decides whether the bottom bar
        // opens the editor or starts payment.
        return ApiClient.getInstance()
                .createService(ColumnService::class.java)
                .getColumn(null, classId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    classInfoLoaded = true
                }
                .doOnError {
                    classInfoLoaded = false
                }
    }

    /**
     * Pairs the comment page captured at construction with the class detail emitted later, so both
     * reach the subscriber as one value.
     */
    private inner class ZipWithClassInfoFunc(private val list: List<AnswerComment>) : Func1<Course2, Pair<List<AnswerComment>, Course2>> {
        override fun call(classInfo: Course2): Pair<List<AnswerComment>, Course2> {
            return Pair(list, classInfo)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_comment_list_of_answer
    }

    /**
     * Saves the mode, the success flag and both helpers as JSON, matching the keys read back in
     * onRestoreState.
     */
    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)
        val gson = Gson()
        outState?.putString(EXTRA_MODE, loadMode)
        outState?.putBoolean(EXTRA_REQUEST_SUCCESS, getRequestSuccess() == true)
        outState?.putString(EXTRA_DATA_HELPER, gson.toJson(dataHelper))
        outState?.putString(EXTRA_PAGER_HELPER, gson.toJson(pagerHelper))
    }

    override fun clearRootView() {
        super.clearRootView()
        titleView = null
        bottomBar = null
    }

    /**
     * 释放资源
     */
    override fun releaseResources() {
        super.releaseResources()
        // The helpers are cleared here, so newAdapter must not run after this point.
        dataHelper?.clear()
        // Both helpers are nulled after clearing, so later code that reaches them through ?. does
        // nothing.
        dataHelper = null
        pagerHelper = null
    }

    companion object {
        private val LOG_TAG = "ClassCommentListOfAnswerFragment"
        private val EXTRA_ANSWER_ID = "answer-id"
        private val EXTRA_QUESTION_ID = "question-id"
        private val EXTRA_CLASS_ID = "class-id"
        private val EXTRA_FROM_PUSH = "from-push"
        private val EXTRA_MODE = "mode"
        private val EXTRA_REQUEST_SUCCESS = "refresh-data-successfully-for-last-time"
        private val EXTRA_DATA_HELPER = "data-helper"
        private val EXTRA_PAGER_HELPER = "pager-helper"

        /**
         * Exposed as a static factory for Java callers; all four values travel in the arguments
         * bundle so they survive recreation.
         */
        @JvmStatic
        fun newInstance(answerId: String, questionId: String, classId: String, fromPush: Boolean): ClassCommentListOfAnswerFragment {
            val arguments = Bundle()
            arguments.putString(EXTRA_ANSWER_ID, answerId)
            arguments.putString(EXTRA_QUESTION_ID, questionId)
            arguments.putString(EXTRA_CLASS_ID, classId)
            arguments.putBoolean(EXTRA_FROM_PUSH, fromPush)
            val fragment = ClassCommentListOfAnswerFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}

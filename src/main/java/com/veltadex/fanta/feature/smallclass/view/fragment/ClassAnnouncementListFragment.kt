/*
 * Shows a class's announcements as a paged list with swipe-to-refresh and load-more. The class id
 * and a JSON-serialized ReferrerTracker come from the fragment arguments. The item list
 * (dataHelper) and the page counter (pagerHelper) are restored from JSON written in onSaveState,
 * or created empty. Refresh and load-more both go through fetchAnnouncements, which updates the
 * pager, the load mode, the request-success flag and the adapter. RxBus events also drive the
 * list: a login starts a full refresh, and a posted class comment raises the comment count of the
 * matching announcement.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.api.client.v2.ApiClient
import com.veltadex.api.model.ArticleSummary
import com.veltadex.api.client.v2.service.ArticleService
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.model.paging.DataList
import com.veltadex.fanta.common.model.collection.BooleanUtils
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.fanta.feature.common.FragmentErrorAction
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.event.LoginEvent
import com.veltadex.fanta.feature.common.storage.PageCounter
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentRequest
import com.veltadex.fanta.feature.smallclass.view.adapter.AnnouncementListAdapter
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class ClassAnnouncementListFragment : FDSwipeRefreshListFragment<RecyclerView.Adapter<*>>() {

    /**
     * When this is null or empty, a refresh ends without sending a request.
     */
    private var classId: String? = null
    private var viewScreenHelper: ReferrerTracker? = null

    /**
     * The items shown by the adapter; releaseResources sets it to null.
     */
    private var dataHelper: DataList<ArticleSummary>? = null
    /**
     * Supplies the page number and page size for each request and records each result.
     */
    private var pagerHelper: PageCounter<ArticleSummary>? = null

    override fun getLayoutId(): Int = R.layout.fragment_swipe_refresh_list_simple

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("黑板报")
        setTitleBarColor(R.color.bg_white)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return createListAdapter()
    }

    protected fun createListAdapter(): AnnouncementListAdapter {
        return AnnouncementListAdapter(dataHelper, tracker)
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        // Arguments are read again on every restore, so the class id and tracker do not depend on
        // saved state.
        val arguments = arguments
        classId = arguments?.getString("class-id")
        val helperJson = arguments?.getString("view-screen-helper")
        var helper: ReferrerTracker? = null
        try {
            val gson = Gson()
            val type = object : TypeToken<ReferrerTracker>() {
            }.type
            // A null or malformed argument makes the parse or the non-null cast throw. The
            // exception is swallowed, and the tracker stays null, so the scene and owner calls in
            // setUpTracker() get nulls.
            helper = gson.fromJson<Any>(helperJson, type) as ReferrerTracker
        } catch (e: Exception) {
        }

        viewScreenHelper = helper
        // Each helper is parsed in its own try block. The finally blocks ensure both are non-null
        // afterwards, even when the JSON is missing (Gson returns null for a null string) or
        // malformed.
        if (bundle != null) {
            val gson = Gson()
            // Without a saved mode, only refresh is enabled.
            loadMode = bundle.getString("mode", "refresh")
            setRequestSuccess(bundle.getBoolean("refresh-data-successfully-for-last-time", false))
            try {
                val json = bundle.getString("data-helper")
                val type = object : TypeToken<DataList<ArticleSummary>>() {
                }.type
                val result = gson.fromJson<DataList<ArticleSummary>>(json, type)
                dataHelper = result
            } catch (e: Exception) {
                DebugLog.error("ClassAnnouncementListFragment", e.message)
            } finally {
                if (dataHelper == null) {
                    dataHelper = DataList()
                }
            }

            try {
                val json = bundle.getString("pager-helper")
                val type = object : TypeToken<PageCounter<ArticleSummary>>() {
                }.type
                val result = gson.fromJson<PageCounter<ArticleSummary>>(json, type)
                pagerHelper = result
            } catch (e: Exception) {
                DebugLog.error("ClassAnnouncementListFragment", e.message)
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = PageCounter()
                }
            }
        } else {
            // A fresh start begins in refresh-only mode with empty helpers.
            loadMode = "refresh"
            dataHelper = DataList()
            pagerHelper = PageCounter()
        }
        // Runs after viewScreenHelper is set, so the tracker gets the parsed scene and owner
        // values.
        setUpTracker()
    }

    override fun initData() {
        super.initData()
        // A login reloads the list from the first page.
        addSubscription(
                bindLifecycle(RxBus.toObservable(LoginEvent::class.java))
                        .subscribe({
                            startRefresh()
                        }, IgnoreThrowableAction()))

        // The filter both edits and decides. It adds one to the first announcement whose id equals
        // the request's classId (5 becomes 6, null becomes 1). The event passes to the adapter
        // refresh only when such an announcement was found.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(ClassCommentRequest::class.java))
                        .filter { request ->
                            run {
                                val posts = dataHelper?.items
                                if (posts != null && posts.isNotEmpty()) {
                                    for (post in posts) {
                                        // 找到对应公告，评论数加一
                                        if (post?.id == request.classId) {
                                            val commentCount = post?.commentsCount ?: 0
                                            post?.commentsCount = commentCount + 1
                                            return@filter true
                                        }
                                    }
                                }
                            }
                            // Reached when the list is empty or no announcement matched, so
                            // nothing is redrawn.
                            false
                        }
                        .subscribe({ refreshAdapter() }, { IgnoreThrowableAction() }))
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume until a refresh has succeeded, the first display included. The
        // call is made through a zero-delay timer bound to the lifecycle, not directly.
        if (!BooleanUtils.isTrue(isRequestSuccess())) {
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe({
                                startRefresh()
                            }, IgnoreThrowableAction()))
        }
    }

    override fun onRefreshStart() {
        if (!TextUtils.isEmpty(classId)) {
            fetchAnnouncements(true)
        } else {
            finishRefresh()
        }
    }

    override fun onLoadMoreStart() {
        // Load-more does not check classId the way refresh does.
        fetchAnnouncements(false)
    }

    /**
     * getPage(isRefresh) chooses the first page or the next one, and updatePage records the
     * result. doOnNext runs before the subscriber, so the pager is already updated when items are
     * set. The success flag is only changed by refreshes, and doAfterTerminate stops the spinner
     * after both success and error.
     */
    private fun fetchAnnouncements(isRefresh: Boolean) {
        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().createService<ArticleService>(ArticleService::class.java)
                                .listColumnArticles(null, classId, null, pagerHelper?.getPage(isRefresh), pagerHelper?.pageSize, null, null)
                                .subscribeOn(Schedulers.io()))
                        .doOnNext { list ->
                            pagerHelper?.updatePage(isRefresh, list)
                            if (isRefresh) {
                                // A non-empty first page turns on load-more ("both"); an empty one
                                // keeps refresh only.
                                loadMode = if (list.isEmpty()) "refresh" else "both"
                            }
                        }
                        .doOnCompleted {
                            if (isRefresh) {
                                setRequestSuccess(true)
                            }
                        }
                        .doOnError {
                            if (isRefresh) {
                                setRequestSuccess(false)
                            }
                        }
                        .doAfterTerminate {
                            finishRefresh()
                        }
                        .subscribe({ list ->
                            if (isRefresh) {
                                // Replaces all items. If releaseResources has already nulled the
                                // list, the result is dropped.
                                val helper = dataHelper
                                if (helper != null) {
                                    helper.setItems(list)
                                    refreshAdapter()
                                }
                            } else if (list.isEmpty()) {
                                // An empty later page only shows a toast, and the list stays as it
                                // was.
                                showShortToast("没有更多了")
                            } else if (dataHelper?.addItems(list) == true) {
                                refreshAdapter()
                            }
                        }, FragmentErrorAction(this)))
    }

    private fun setUpTracker() {
        // The owner is cleared before it is set, so no earlier owner stays. A missing tracker
        // argument makes all four values null.
        tracker.setScreen("小班", "公告列表")
        tracker.setSceneIdAndName(viewScreenHelper?.sceneId, viewScreenHelper?.sceneName)
        tracker.clearOwner()
        tracker.setOwner(viewScreenHelper?.ownerId, viewScreenHelper?.ownerName)
    }

    private fun refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            (adapter as AnnouncementListAdapter).refresh()
        }
    }

    override fun onSaveState(bundle: Bundle?) {
        super.onSaveState(bundle)
        val gson = Gson()
        // Stores true only when the flag is exactly true; a null flag is saved as false.
        bundle?.putBoolean("refresh-data-successfully-for-last-time", isRequestSuccess() == true)
        bundle?.putString("data-helper", gson.toJson(dataHelper))
        bundle?.putString("mode", loadMode)
        bundle?.putString("pager-helper", gson.toJson(pagerHelper))
    }

    override fun releaseResources() {
        super.releaseResources()
        if (dataHelper != null) {
            // Cleared and then nulled, so later callbacks find no list and skip their updates.
            dataHelper!!.clear()
            dataHelper = null
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(classId: String, viewScreenHelper: ReferrerTracker?): ClassAnnouncementListFragment {
            val bundle = Bundle()
            bundle.putString("class-id", classId)
            val gson = Gson()
            bundle.putString("view-screen-helper", gson.toJson(viewScreenHelper))
            val fragment = ClassAnnouncementListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

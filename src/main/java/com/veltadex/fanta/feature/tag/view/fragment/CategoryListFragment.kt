/*
 * Shows the courses of one tag in a swipe-refresh list with paging. The fragment reads a tag id
 * and two strings from its arguments. It keeps the loaded items in a CategoryDataHelper and the
 * paging position in a PageCounter, and hands the helper to a CategoryListAdapter. Refresh and
 * load-more both go through fetchCategories, which requests a page on the io scheduler, updates
 * the counter, and then replaces or appends items. Bus events trigger a reload, a sort change or a
 * redraw, and both helpers are saved in the state bundle as JSON so they survive recreation.
 */
package com.veltadex.fanta.feature.tag.view.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.api.course.ApiClient
import com.veltadex.api.course.service.TagService
import com.veltadex.api.course.model.CourseItem
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.event.LoginEvent
import com.veltadex.fanta.feature.common.event.LogoutEvent
import com.veltadex.fanta.feature.common.storage.PageCounter
import com.veltadex.fanta.feature.pay.model.event.Nonce
import com.veltadex.fanta.feature.pay.model.event.Receipt
import com.veltadex.fanta.feature.pay.model.event.Signature
import com.veltadex.fanta.feature.speech.payload.ShareEvent
import com.veltadex.fanta.feature.tag.model.CategoryDataHelper
import com.veltadex.fanta.feature.tag.params.CategorySelectedEvent
import com.veltadex.fanta.feature.tag.view.adapter.CategoryListAdapter
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CategoryListFragment : FDSwipeRefreshListFragment<RecyclerView.Adapter<*>>() {
    /**
     * -1 marks a fragment with no arguments bundle, and onRefreshStart then makes no request. If
     * the bundle exists but lacks the key, getInt returns 0, not -1.
     */
    private var tagId: Int = -1
    private var dataHelper: CategoryDataHelper? = null
    private var pagerHelper: PageCounter<CourseItem>? = null
    /**
     * Spacing in pixels, set in onRestoreState. The item decoration uses it as the top offset and
     * as the bottom offset of the last item.
     */
    private var itemMarginTop: Int = 0
    private var saFromParentCategory: String? = null
    private var saFromCategory: String? = null

    private fun newAdapter(): CategoryListAdapter {
        // Needs dataHelper to be non-null. onRestoreState sets it on both of its paths, and
        // releaseResources sets it back to null.
        return CategoryListAdapter(identityHash, dataHelper!!, saFromParentCategory, saFromCategory)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return newAdapter()
    }

    override fun getShimmerItemLayoutId(): Int {
        return R.layout.loading_hint_category_list
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_swipe_refresh_list
    }

    protected override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        val bundle = arguments
        // Arguments are read on every call, whether the start is fresh or restored.
        tagId = bundle?.getInt(ARGUMENT_TAG_ID) ?: -1
        saFromParentCategory = bundle?.getString(ARGUMENT_SA_FROM_PARENT_CATEGORY)
        saFromCategory = bundle?.getString(ARGUMENT_SA_FROM_CATEGORY)
        // A null bundle means a first start, so the helpers are new and mode is "both". Otherwise
        // mode, the refresh flag and both helpers are read back from the keys written in
        // onSaveState.
        if (savedInstanceState == null) {
            mode = "both"
            dataHelper = CategoryDataHelper()
            pagerHelper = PageCounter()
        } else {
            mode = savedInstanceState.getString(BUNDLE_KEY_MODE)
            isRefreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean(BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME)
            val gson = Gson()
            // Gson returns null for a missing string and throws on bad JSON. In both cases an
            // empty helper is used, so that the `!!` in newAdapter never meets null after a
            // restore.
            try {
                dataHelper = gson.fromJson(savedInstanceState.getString(BUNDLE_KEY_DATA_HELPER), object : TypeToken<CategoryDataHelper>() {

                }.type)
            } catch (e: Exception) {
                DebugLog.error(TAG, e.message)
            } finally {
                if (dataHelper == null) {
                    dataHelper = CategoryDataHelper()
                }
            }
            try {
                // Uses the same fallback as the data helper: a missing string or bad JSON leaves
                // an empty PageCounter.
                pagerHelper = gson.fromJson(savedInstanceState.getString(BUNDLE_KEY_PAGER_HELPER), object : TypeToken<PageCounter<CourseItem>>() {

                }.type)
            } catch (e: Exception) {
                DebugLog.error(TAG, e.message)
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = PageCounter()
                }
            }
        }
        itemMarginTop = resources.getDimensionPixelSize(R.dimen.category_list_item_margin_top)
    }

    protected override fun initData() {
        super.initData()
        // Login and logout both reload the list from its first page.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent::class.java)).subscribe(Action1<LoginEvent> { refresh() }, Action1<Throwable> { IgnoreThrowableAction() }))
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent::class.java)).subscribe(Action1<LogoutEvent> { refresh() }, Action1<Throwable> { IgnoreThrowableAction() }))
        // Only selections whose tagId equals this fragment's identityHash change the sort. That is
        // the same value given to the adapter, so other lists on the bus ignore the event.
        addSubscription(bindLifecycle(RxBus.toObservable(CategorySelectedEvent::class.java)).filter(Func1<CategorySelectedEvent, Boolean> { categorySelectedEvent -> categorySelectedEvent.tagId == identityHash }).subscribe(Action1<CategorySelectedEvent> { event -> applyCategory(event.category) }, Action1<Throwable> { IgnoreThrowableAction() }))

        // Redraws the list when the data helper returns a match for the id carried by an event
        val categorySelectionCallback = { tag: String? ->
            if (tag != null && dataHelper?.findCourse(tag) != null) {
                notifyDataChanged()
            }
        }

        // Signature, receipt, nonce and share events each pass one string field to the callback
        // above. A null field, or a string the helper cannot match, does nothing.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature::class.java)).subscribe(Action1<Signature> { signatureEvent -> categorySelectionCallback(signatureEvent.sign) }, Action1<Throwable> { IgnoreThrowableAction() }))
        addSubscription(bindLifecycle(RxBus.toObservable(Receipt::class.java)).subscribe(Action1<Receipt> { receiptEvent -> categorySelectionCallback(receiptEvent.receiptNo) }, Action1<Throwable> { IgnoreThrowableAction() }))
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce::class.java)).subscribe(Action1<Nonce> { nonceEvent -> categorySelectionCallback(nonceEvent.nonce) }, Action1<Throwable> { IgnoreThrowableAction() }))
        addSubscription(bindLifecycle(RxBus.toObservable(ShareEvent::class.java)).subscribe(Action1<ShareEvent> { liveShareEvent -> categorySelectionCallback(liveShareEvent.title) }, Action1<Throwable> { IgnoreThrowableAction() }))
    }

    private fun applyCategory(category: String?) {
        // Skips a repeat of the current sort and any change while a load is running. For example,
        // with sortType "recommend", a null category still passes the check because null differs
        // from "recommend", and it sets the same value again before refreshing.
        if (category != dataHelper?.sortType && !isLoading) {
            dataHelper?.sortType = category ?: "recommend"
            // Runs before refresh() so that the page counter is updated before refresh() builds
            // the request under the new sort.
            pagerHelper?.updatePage(false, null)
            refresh()
        }
    }

    protected override fun initView(view: Bundle?) {
        super.initView(view)
        recyclerBackgroundResource = R.color.color_white
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Offsets apply only with a LinearLayoutManager. Positions 0 and 1 get no offset,
                // and every item from position 2 on gets itemMarginTop above it.
                if (parent?.layoutManager is LinearLayoutManager) {
                    val position = (view?.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                    if (position > 1) {
                        outRect?.top = itemMarginTop
                        val adapter = this@CategoryListFragment.adapter as CategoryListAdapter?
                        if (position == (adapter?.itemCount ?: -1) - 1) {
                            outRect?.bottom = itemMarginTop
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // A null or false flag means the last refresh did not complete, so the list reloads when
        // the fragment resumes. The zero-delay timer makes refresh() run as a timer emission after
        // onResume returns, not inside it.
        if (isRefreshDataSuccessfullyForLastTime != true) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe(Action1<Long> { refresh() }, Action1<Throwable> { IgnoreThrowableAction() }))
        }
    }

    protected override fun onRefreshStart() {
        if (tagId != -1) {
            // true asks for the first page. Without a tag id, only the loading state is ended.
            fetchCategories(true)
        } else {
            stopLoading()
        }
    }

    protected override fun onLoadMoreStart() {
        fetchCategories(false)
    }

    private fun fetchCategories(isRefresh: Boolean) {
        // Side effects run before the subscriber. doOnNext gives the page counter the page just
        // received, so the next nextPage call sees it.
        addSubscription(bindLifecycle(requestCategories(isRefresh))
                .doOnNext(Action1<List<CourseItem>> { courseItems ->
                    pagerHelper?.updatePage(isRefresh, courseItems)
                    if (isRefresh) {
                        // An empty first page sets mode to "refresh", and a null or non-empty one
                        // restores "both".
                        mode = if (courseItems != null && courseItems.isEmpty()) "refresh" else "both"
                    }
                })
                .doOnCompleted(Action0 { if (isRefresh) isRefreshDataSuccessfullyForLastTime = true })
                .doOnError(Action1<Throwable> { if (isRefresh) isRefreshDataSuccessfullyForLastTime = false })
                .doAfterTerminate { stopLoading() }
                .subscribe(Action1<List<CourseItem>> { result ->
                    if (isRefresh) {
                        // A refresh replaces all items and always redraws.
                        dataHelper?.apply {
                            setItems(result)
                            notifyDataChanged()
                        }
                    } else if (result.isEmpty()) {
                        // An empty load-more page only shows a toast, and the items and view stay
                        // as they are.
                        showShortToast("没有更多了")
                    } else {
                        // Appended items trigger a redraw only when addItems returns true.
                        if (dataHelper?.addItems(result) == true) {
                            notifyDataChanged()
                        }
                    }
                }, ToastHttpErrorHandler(this)))
    }

    private fun requestCategories(isRefresh: Boolean): Observable<List<CourseItem>> {
        // The page number comes from nextPage(isRefresh) and the sort from the data helper.
        // subscribeOn(io) runs the network call on an io thread. If a helper is null, null is sent
        // for the sort, page and size.
        return ApiClient.getInstance().create(TagService::class.java)
                .listTagCourses(null, tagId, dataHelper?.sortType, pagerHelper?.nextPage(isRefresh), pagerHelper?.pageSize, null, null)
                .subscribeOn(Schedulers.io())
    }

    private fun notifyDataChanged() {
        // Skipped when no recycler view exists, so bus events that arrive without a view leave the
        // adapter alone.
        if (recyclerView != null) {
            (adapter as CategoryListAdapter?)?.refresh()
        }
    }

    protected override fun onSaveState(savedInstanceState: Bundle?) {
        super.onSaveState(savedInstanceState)
        val gson = Gson()
        // A null flag is saved as false, so after a restore onResume triggers a refresh.
        savedInstanceState?.putBoolean(BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, isRefreshDataSuccessfullyForLastTime == true)
        savedInstanceState?.putString(BUNDLE_KEY_MODE, mode)
        // After releaseResources both helpers are null. Gson writes them as "null", which reads
        // back as null and hits the empty-helper fallback in onRestoreState.
        savedInstanceState?.putString(BUNDLE_KEY_DATA_HELPER, gson.toJson(dataHelper))
        savedInstanceState?.putString(BUNDLE_KEY_PAGER_HELPER, gson.toJson(pagerHelper))
    }

    protected override fun releaseResources() {
        super.releaseResources()
        if (dataHelper != null) {
            // Cleared before the field is dropped, because the adapter holds this same instance.
            dataHelper?.clear()
            dataHelper = null
        }
        pagerHelper = null
    }

    companion object {
        private val TAG = "CategoryListFragment"

        private val ARGUMENT_TAG_ID = "tag_id"
        private val ARGUMENT_SA_FROM_PARENT_CATEGORY = "sa_from_parent_category"
        private val ARGUMENT_SA_FROM_CATEGORY = "sa_from_category"

        private val BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME = "refresh-data-successfully-for-last-time"
        private val BUNDLE_KEY_MODE = "mode"
        private val BUNDLE_KEY_DATA_HELPER = "data-helper"
        private val BUNDLE_KEY_PAGER_HELPER = "pager-helper"

        @JvmStatic
        fun newInstance(tagId: Int, saFromParentCategory: String?, saFromCategory: String?): CategoryListFragment {
            // The tag id and the two strings go into the arguments bundle, which onRestoreState
            // reads on every start.
            val arguments = Bundle()
            arguments.putInt(ARGUMENT_TAG_ID, tagId)
            arguments.putString(ARGUMENT_SA_FROM_PARENT_CATEGORY, saFromParentCategory)
            arguments.putString(ARGUMENT_SA_FROM_CATEGORY, saFromCategory)
            val fragment = CategoryListFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }
}

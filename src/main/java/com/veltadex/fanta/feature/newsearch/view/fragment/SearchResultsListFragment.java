/*
 * Shows one tab of search results, for the search type given in its arguments, inside a
 * NewSearchFragment parent. The keyword comes from the parent when the fragment starts, and later
 * from SearchKeywordEvent bus events, which also start a refresh. loadFirstPage and loadNextPage
 * both go through loadSearchResults. That method asks pagingBuffer for the offset and page size,
 * stores the returned items in pagingBuffer and searchHistory, then redraws the adapter, which is
 * built on searchHistory. releaseResources releases the store and sets it to null, so callbacks
 * that arrive later skip their history work.
 */
package com.veltadex.fanta.feature.newsearch.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.api.search.ApiClient;
import com.veltadex.api.search.api.SearchApi;
import com.veltadex.api.search.model.SearchResponse;
import com.veltadex.api.search.model.SearchResultItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.newsearch.data.cache.SearchHistoryStore;
import com.veltadex.fanta.feature.newsearch.data.event.SearchKeywordEvent;
import com.veltadex.fanta.feature.newsearch.data.event.SearchKeywordEvent2;
import com.veltadex.fanta.feature.newsearch.data.util.SearchResultUtils;
import com.veltadex.fanta.feature.newsearch.view.adapter.SearchResultsAdapter2;
import com.veltadex.fanta.feature.topic.paging.PagingBuffer;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class SearchResultsListFragment extends FDSwipeRefreshListFragment {

    @Override
    protected RecyclerView.Adapter onCreateAdapter() {
        // The adapter is built from searchType and searchHistory as they are at this moment, so it
        // depends on initData having set them first.
        return createAdapter();
    }

    /**
     * The search type goes in through the fragment arguments, so it is still there when the system
     * recreates the fragment; initData reads it back under the same key.
     */
    public static SearchResultsListFragment newInstance(String searchType) {
        Bundle args = new Bundle();
        args.putString("arg_search_type", searchType);
        SearchResultsListFragment fragment = new SearchResultsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String searchType;
    private String keyword;
    private boolean loading;
    private SearchHistoryStore searchHistory;
    private PagingBuffer<SearchResultItem> pagingBuffer;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // Only pull-to-refresh is enabled at first; the first page's response decides whether
        // load-more is turned on as well (see the doOnNext step).
        this.setLoadType(LoadType.REFRESH);

        Bundle arguments = getArguments();
        // With no arguments, searchType stays null and is passed to the API as null.
        this.searchType = arguments != null ? arguments.getString("arg_search_type") : null;
        Fragment parentFragment = this.getParentFragment();
        // If the parent is not a NewSearchFragment, keyword stays null, and loadSearchResults then
        // only ends the refresh without making a request.
        this.keyword = parentFragment instanceof NewSearchFragment ? ((NewSearchFragment) parentFragment).getCurrentKeyWord() : null;
        // loading becomes true only after a first page completes; onResume and initView both read
        // it.
        this.loading = false;

        this.searchHistory = new SearchHistoryStore();
        this.pagingBuffer = new PagingBuffer<>();

    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        // Events are matched to this screen by the parent fragment's hashCode, so keyword changes
        // from another NewSearchFragment instance are ignored; a match replaces the keyword and
        // starts a refresh.
        this.addSubscription(bindLifecycle(EventBus.observe(SearchKeywordEvent.class))
                .filter(new Func1<SearchKeywordEvent, Boolean>() {
                    @Override
                    public Boolean call(SearchKeywordEvent event) {
                        Fragment parentFragment = SearchResultsListFragment.this.getParentFragment();
                        return parentFragment instanceof NewSearchFragment && event.getFragmentId() == parentFragment.hashCode();
                    }
                })
                .subscribe(new Action1<SearchKeywordEvent>() {
                    @Override
                    public void call(SearchKeywordEvent event) {
                        SearchResultsListFragment.this.keyword = event.getKeyword();
                        SearchResultsListFragment.this.autoRefresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // Scrolls to the top only when the event's search type equals this fragment's, with two
        // nulls counting as equal; the recyclerView check covers events that arrive when no view
        // exists.
        this.addSubscription(bindLifecycle(EventBus.observe(SearchKeywordEvent2.class))
                .filter(new Func1<SearchKeywordEvent2, Boolean>() {
                    @Override
                    public Boolean call(SearchKeywordEvent2 event) {
                        Fragment parentFragment = SearchResultsListFragment.this.getParentFragment();
                        return parentFragment instanceof NewSearchFragment && event.getFragmentId() == parentFragment.hashCode();
                    }
                })
                .subscribe(new Action1<SearchKeywordEvent2>() {
                    @Override
                    public void call(SearchKeywordEvent2 event) {
                        if ((SearchResultsListFragment.this.searchType == null ? event.getSearchType() == null : SearchResultsListFragment.this.searchType.equals(event.getSearchType())) && SearchResultsListFragment.this.recyclerView != null) {
                            SearchResultsListFragment.this.recyclerView.scrollToPosition(0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_results_list;
    }

    protected SearchResultsAdapter2 createAdapter() {
        return new SearchResultsAdapter2(searchType, searchHistory);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // After a first page has completed, the empty view reflects the item count; before that it
        // stays hidden, so no empty message shows while nothing has loaded yet.
        if (this.loading) {
            if (((SearchResultsAdapter2) adapter).getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    private void refreshAdapter() {
        // Skips the redraw when the view or adapter is gone, for example after a late network
        // callback.
        if (recyclerView != null && adapter != null) {
            ((SearchResultsAdapter2) adapter).refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only until a first page has completed successfully; after that, coming
        // back to the screen keeps the existing results.
        if (!this.loading) {
            autoRefresh();
        }
    }

    @Override
    protected void loadFirstPage() {
        this.loadSearchResults(this.keyword, true);
    }

    @Override
    protected void loadNextPage() {
        this.loadSearchResults(this.keyword, false);
    }

    private void loadSearchResults(final String query, final boolean refresh) {

        // A null or whitespace-only keyword makes no request; for example "  " trims to "" and
        // only stops the refresh indicator.
        if (query == null || TextUtils.isEmpty(query.trim())) {
            finishRefresh();
            return;
        }

        // getOffset(refresh) gives the offset for either the first page or the next page. The
        // request runs on the io scheduler and is bound to the fragment lifecycle.
        this.addSubscription(bindLifecycle(ApiClient.getInstance().create(SearchApi.class).search(query, this.searchType, null, null, this.pagingBuffer.getOffset(refresh), this.pagingBuffer.getPageSize()).subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<SearchResponse>() {
                    @Override
                    public void call(SearchResponse result) {
                        // doOnNext runs before the subscriber, so pagingBuffer already holds these
                        // items for the next getOffset call. On a first page, a last-page response
                        // leaves only refresh enabled, and any other response enables load-more
                        // too.
                        pagingBuffer.add(refresh, SearchResultUtils.extractItems(result, searchType));
                        if (refresh) {
                            if (SearchResultUtils.isLastPage(result, searchType)) {
                                setLoadType(LoadType.REFRESH);
                            } else {
                                setLoadType(LoadType.BOTH);
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            loading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The two doOnError steps run in order: first the loading flag is reset
                        // for a failed first page, then the history store is updated.
                        if (refresh) {
                            loading = false;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (searchHistory != null) {
                            // On failure, a first page only records the keyword, and a later page
                            // appends a null page; the adapter is redrawn either way.
                            if (refresh) {
                                searchHistory.saveKeyword(query);
                            } else {
                                searchHistory.appendPage(query, null);
                            }
                            refreshAdapter();
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after both success and error, so the refresh or
                        // load-more indicator always stops.
                        finishRefresh();
                    }
                })
                .subscribe(new Action1<SearchResponse>() {
                    @Override
                    public void call(SearchResponse result) {
                        // searchHistory is null once releaseResources has run, and in that case
                        // the result is dropped.
                        if (searchHistory != null) {
                            if (refresh) {
                                searchHistory.savePage(query, result);
                                refreshAdapter();
                            } else {
                                // For a later page, a response flagged as the last page only shows
                                // a toast and is not appended to the history store.
                                if (SearchResultUtils.isLastPage(result, searchType)) {
                                    showToast("没有更多了");
                                } else {
                                    searchHistory.appendPage(query, result);
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ErrorLogger(this)));

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Setting the field to null after release is what makes the in-flight callbacks above skip
        // their history work.
        if (this.searchHistory != null) {
            this.searchHistory.release();
            this.searchHistory = null;
        }
    }

}

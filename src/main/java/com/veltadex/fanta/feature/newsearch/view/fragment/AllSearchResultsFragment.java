/*
 * Shows combined search results for the keyword held by the parent NewSearchFragment. Each search
 * sends two API requests, one for a list of items and one for a results page, and zips them into a
 * single pair. Failures on either request are recorded in a success flag and in the errors list,
 * then replaced with null, so the zip still emits. On emission the shared SearchResultStore is
 * updated and the adapter refreshed. The empty view appears only after a fully successful load
 * with no items, and collected errors are logged. Keyword events from the parent start new
 * searches, and onResume refreshes until both requests have succeeded.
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
import com.veltadex.api.search.model.SearchItem;
import com.veltadex.api.search.model.SearchPage;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.model.ListPair;
import com.veltadex.fanta.feature.newsearch.model.constant.SearchConstants;
import com.veltadex.fanta.feature.newsearch.model.event.SearchKeywordEvent;
import com.veltadex.fanta.feature.newsearch.model.event.SearchKeywordEvent2;
import com.veltadex.fanta.feature.newsearch.model.store.SearchResultStore;
import com.veltadex.fanta.feature.newsearch.view.adapter.SearchResultsAdapter;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public final class AllSearchResultsFragment extends FDSwipeRefreshListFragment {

    /**
     * Passed to the adapter when it is created, so both read the same results. It is created in
     * initFields and released and nulled in releaseResources; the result subscriber checks it for
     * null.
     */
    private SearchResultStore resultStore;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createResultsAdapter();
    }

    public static AllSearchResultsFragment newInstance() {
        return new AllSearchResultsFragment();
    }

    private String keyword;

    /**
     * True only when the latest zipped result had both flags set. It decides whether onResume
     * searches again and whether the empty view may show.
     */
    private boolean allLoaded;
    private boolean firstRequestSucceeded;
    private boolean secondRequestSucceeded;

    /**
     * Collects failures from both requests of one search. It is cleared when a search starts and
     * emptied after the result is handled.
     */
    private List<Throwable> errors = new ArrayList<>();

    @Override
    protected void initFields(Bundle savedInstanceState) {
        super.initFields(savedInstanceState);

        setLoadType(LoadType.REFRESH);

        Fragment parentFragment = getParentFragment();
        // Stays null when the parent is not a NewSearchFragment; search then only ends the
        // refresh.
        keyword = parentFragment instanceof NewSearchFragment ?
                ((NewSearchFragment) parentFragment).getCurrentKeyWord() : null;

        allLoaded = false;
        firstRequestSucceeded = false;
        secondRequestSucceeded = false;

        resultStore = new SearchResultStore();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        addSubscription(bindLifecycle(EventBus.observe(SearchKeywordEvent.class))
                    .filter(new Func1<SearchKeywordEvent, Boolean>() {
                        @Override
                        public Boolean call(SearchKeywordEvent event) {
                            Fragment parentFragment = getParentFragment();
                            // Only events whose source hash matches this parent's hashCode are
                            // accepted; others are dropped.
                            return parentFragment instanceof NewSearchFragment && event.getSourceHashCode() ==
                                            parentFragment.hashCode();
                        }
                    })
                    .subscribe(new Action1<SearchKeywordEvent>() {
                        @Override
                        public void call(SearchKeywordEvent event) {
                            // Stored before startRefresh, so reload, which searches this field,
                            // uses the new keyword.
                            keyword = event.getKeyword();
                            startRefresh();
                        }
                    }, new Action1<Throwable>() {
                        // The empty error handler ends the subscription quietly if the event
                        // stream fails.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    })
          );

        addSubscription(bindLifecycle(EventBus.observe(SearchKeywordEvent2.class))
                    .filter(new Func1<SearchKeywordEvent2, Boolean>() {
                        @Override
                        public Boolean call(SearchKeywordEvent2 event) {
                            Fragment parentFragment = getParentFragment();
                            return parentFragment instanceof NewSearchFragment && event.getSourceHashCode() ==
                                            parentFragment.hashCode();
                        }
                    })
                    .subscribe(new Action1<SearchKeywordEvent2>() {
                        @Override
                        public void call(SearchKeywordEvent2 event) {
                            String newKeyword = event.getKeyword();
                            // Scrolls to the top only for a null keyword or SearchConstants.ALL;
                            // other values are ignored.
                            if ((newKeyword == null ||
                                 newKeyword.equals(SearchConstants.ALL)) &&
                                recyclerView != null) {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    })
          );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_results_list;
    }

    protected SearchResultsAdapter createResultsAdapter() {
        Fragment parentFragment = getParentFragment();
        // -1 stands in as the hash when there is no NewSearchFragment parent.
        int parentFragmentHashCode = parentFragment instanceof NewSearchFragment ?
                        parentFragment.hashCode() : -1;
        return new SearchResultsAdapter(resultStore, parentFragmentHashCode);
    }

    @Override
    protected void setupViews(@Nullable Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Before a full load the empty view stays hidden. Afterwards it shows only if the adapter
        // has no items.
        if (allLoaded) {
            if (((SearchResultsAdapter) adapter).getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void notifyAdapterChanged() {
        // Skipped when the views or the adapter are not present.
        if (recyclerView != null && adapter != null) {
            ((SearchResultsAdapter) adapter).refreshItems();
        }
    }

    private static JoinPoint.StaticPart onResumeStaticPart = null;

    static {
        preClinit();
    }

    /**
     * Create join point (onResume)
     */
    private static void preClinit() {
        Factory factory = new Factory("AllSearchResultsFragment.java", AllSearchResultsFragment.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.newsearch.view.fragment.AllSearchResultsFragment", "", "", "", "void"), 170);
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            try {
                super.onResume();
                // Each resume searches again until a search has succeeded on both requests.
                if (!allLoaded) {
                    startRefresh();
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    protected void reload() {
        search(keyword);
    }

    private void search(String keyword) {
        // A null or whitespace-only keyword, such as "  ", sends no request and leaves the store
        // and errors untouched.
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            finishRefresh();
            return;
        }

        errors.clear();

        // Captured so the store records the keyword of this search, even if the field changes
        // before the responses arrive.
        final String currentKeyword = keyword;

        // zip pairs one value from each request. Because each stream returns null on error, a pair
        // is emitted even when one or both requests fail.
        addSubscription(bindLifecycle(Observable.zip(fetchResults(keyword), fetchPagedResults(keyword),
                new Func2<List<SearchItem>, SearchPage, ListPair<List<SearchItem>, SearchPage>>() {
                    @Override
                    public ListPair<List<SearchItem>, SearchPage> call(List<SearchItem> items, SearchPage searchPage) {
                        return new ListPair<>(items, searchPage);
                    }
                }))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        finishRefresh();
                    }
                })
                .subscribe(new Action1<ListPair<List<SearchItem>, SearchPage>>() {
                    @Override
                    public void call(ListPair<List<SearchItem>, SearchPage> listPair) {
                        // Each part is updated separately. For example, if the items request
                        // succeeds and the page request fails, allLoaded is false and the items
                        // are stored. The old page is kept only if the store already holds this
                        // same keyword; otherwise it is cleared, so results for an earlier keyword
                        // never show beside the new one.
                        allLoaded = firstRequestSucceeded && secondRequestSucceeded;
                        if (resultStore != null) {
                            if (firstRequestSucceeded) {
                                resultStore.setSearchItems(listPair.getFirst());
                            } else if (!currentKeyword.equals(resultStore.getKeyword())){
                                resultStore.setSearchItems((List) null);
                            }
                            if (secondRequestSucceeded) {
                                resultStore.setSearchPage(listPair.getSecond());
                            } else if (!currentKeyword.equals(resultStore.getKeyword())) {
                                resultStore.setSearchPage((SearchPage) null);
                            }
                            // Set after both comparisons, because they must compare against the
                            // previous search's keyword.
                            resultStore.setKeyword(currentKeyword);
                            notifyAdapterChanged();
                            if (emptyView != null && adapter != null) {
                                emptyView.setVisibility(allLoaded && adapter.getItemCount() == 0 ?
                                        View.VISIBLE : View.GONE);
                            }
                        }
                        // Errors are logged only after the store and views are updated, one at a
                        // time, until the list is empty.
                        if (!errors.isEmpty()) {
                            Action1 errorLogger = new ErrorLogger(AllSearchResultsFragment.this);
                            do {
                                errorLogger.call(errors.remove(0));
                            } while (!errors.isEmpty());
                        }
                    }
                }, new ErrorLogger(this)));
    }

    private Observable<List<SearchItem>> fetchResults(String keyword) {
        SearchApi searchApi = ApiClient.getInstance().create(SearchApi.class);
        // The success flag is set in doOnNext, before zip receives the value, so the subscriber
        // reads the result of this request.
        return bindLifecycle(searchApi.getSearchItems(keyword, null, null, 1, 20)
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<SearchItem>>() {
                    @Override
                    public void call(List<SearchItem> items) {
                        firstRequestSucceeded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The failure is recorded here, and onErrorReturn then turns the error
                        // into a null value so the stream ends normally.
                        firstRequestSucceeded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<SearchItem>>() {
                    @Override
                    public List<SearchItem> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    private Observable<SearchPage> fetchPagedResults(String keyword) {
        SearchApi searchApi = ApiClient.getInstance().create(SearchApi.class);
        // Mirrors fetchResults for the results page, using secondRequestSucceeded and a null page
        // on failure.
        return bindLifecycle(searchApi.getSearchPage(keyword, null, null, null, 1, 20)
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<SearchPage>() {
                    @Override
                    public void call(SearchPage searchPage) {
                        secondRequestSucceeded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        secondRequestSucceeded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new Func1<Throwable, SearchPage>() {
                    @Override
                    public SearchPage call(Throwable throwable) {
                        return null;
                    }
                });
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        if (resultStore != null) {
            // After this the result subscriber skips its store update, because it checks
            // resultStore for null.
            resultStore.release();
            resultStore = null;
        }
    }

    /**
     * Rethrows any throwable without declaring it
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}

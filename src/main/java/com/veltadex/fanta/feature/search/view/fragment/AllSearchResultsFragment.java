/*
 * Shows the combined search results for one keyword in a swipe-refresh list. Each refresh zips two
 * loaders: a feed item list, and a call to SearchService for listing groups. Each loader records
 * its own success flag and error instead of failing the stream. When both have emitted, whatever
 * loaded is stored in the shared SearchResultHolder, the adapter is redrawn and the collected
 * errors are shown as toasts. The holder and the success flag survive recreation as saved state,
 * the holder as JSON. RxBus events drive the rest: login and logout trigger a refresh, and search
 * records from the parent pager scroll the list.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.search.constants.SearchConstants;
import com.veltadex.fanta.feature.search.model.SearchRecord;
import com.veltadex.fanta.feature.search.result.SearchEventBinder;
import com.veltadex.fanta.feature.search.result.SearchResultHolder;
import com.veltadex.fanta.feature.search.view.adapter.SearchPageAdapter;
import com.veltadex.api3.ApiClient;
import com.veltadex.api.service6.SearchService;
import com.veltadex.api.model7.FeedItem;
import com.veltadex.api.model7.ListingGroups;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class AllSearchResultsFragment extends FDSwipeRefreshListFragment {

    /**
     * The adapter reads from searchHelper, which onRestoreState either creates or restores.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return this.newSearchAdapter();
    }

    /**
     * The keyword is stored under "key-word" in the arguments and read back in onRestoreState.
     */
    public static AllSearchResultsFragment newInstance(@NonNull String keyWord) {
        Bundle args = new Bundle();
        args.putString("key-word", keyWord);
        AllSearchResultsFragment fragment = new AllSearchResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String keyWord;

    /**
     * True only when both loaders succeeded on the last refresh; onResume refreshes again while it
     * is false.
     */
    private boolean loadedSuccessfully;

    /**
     * Set by each loader on success or on error during a refresh, and read when the zipped result
     * arrives.
     */
    private boolean listLoaded;
    private boolean searchLoaded;
    /**
     * Collects failures from both loaders during one refresh; it is cleared when a search starts
     * and drained after the result.
     */
    private final List<Throwable> errors = new ArrayList<>();

    private SearchResultHolder searchHelper;

    private SearchEventBinder eventBinder;

    /**
     * Reads the keyword and, when there is saved state, restores the success flag and the holder
     * from JSON. A missing or unparsable holder is replaced by a fresh one; Gson returns null for
     * a null string, which the finally block also covers.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        this.setLoadMode("refresh");
        Bundle args = this.getArguments();
        if (args != null) {
            this.keyWord = args.getString("key-word");
        } else {
            this.keyWord = null;
        }

        // The load flags are not saved, so they start false after every restore.
        this.listLoaded = false;
        this.searchLoaded = false;

        if (savedInstanceState == null) {
            this.loadedSuccessfully = false;
            this.searchHelper = new SearchResultHolder();
        } else {
            Gson gson = new Gson();
            // Defaults to false, so a restored fragment refreshes on resume unless its last
            // refresh fully succeeded.
            this.loadedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String json = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<SearchResultHolder>() {
                }.getType();
                this.searchHelper = gson.fromJson(json, type);
            } catch (Exception e) {
                // 解析失败时由 finally 创建新的实例
            } finally {
                if (this.searchHelper == null) {
                    this.searchHelper = new SearchResultHolder();
                }
            }
        }
        // The binder shares this exact holder instance, so it has to be created after searchHelper
        // is settled.
        this.eventBinder = new SearchEventBinder(this, this.searchHelper);
    }

    /**
     * Subscribes to three bus events, each tied to the fragment lifecycle and with its errors
     * ignored, then binds the search event binder.
     */
    @Override
    protected void initData() {
        super.initData();
        this.addSubscription(
                this.bindLifecycle(RxBus.toObservable(SearchRecord.class))
                        .filter(new Func1<SearchRecord, Boolean>() {
                            @Override
                            public Boolean call(SearchRecord searchRecord) {
                                // Only records whose pageId equals the hash code of the parent
                                // SearchResultsPagerFragment get through, so other search pages
                                // ignore them. Under any other parent, no record passes.
                                Fragment fragment = AllSearchResultsFragment.this.getParentFragment();
                                return (fragment instanceof SearchResultsPagerFragment)
                                        && (searchRecord.getPageId() == fragment.hashCode());
                            }
                        })
                        .subscribe(
                                new CatchThrowableAction<SearchRecord>() {
                                    @Override
                                    public void accept(SearchRecord searchRecord) {
                                        String keyWord = searchRecord.getKeyWord();
                                        // A record with no keyword, or with the default tab's
                                        // keyword, scrolls this list back to the top.
                                        if ((keyWord == null || keyWord.equals(SearchConstants.DEFAULT_KEY))
                                                && (AllSearchResultsFragment.this.recyclerView != null)) {
                                            AllSearchResultsFragment.this.recyclerView.scrollToPosition(0);
                                        }
                                    }
                                },
                                new IgnoreThrowableAction())
        );
        this.addSubscription(
                this.bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(
                                new CatchThrowableAction<LoginEvent>() {
                                    @Override
                                    public void accept(LoginEvent LoginEvent) {
                                        // Results are reloaded on login here and on logout below.
                                        AllSearchResultsFragment.this.refresh();
                                    }
                                },
                                new IgnoreThrowableAction())
        );
        this.addSubscription(
                this.bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                        .subscribe(
                                new CatchThrowableAction<LogoutEvent>() {
                                    @Override
                                    public void accept(LogoutEvent LoginEvent) {
                                        AllSearchResultsFragment.this.refresh();
                                    }
                                },
                                new IgnoreThrowableAction())
        );
        this.eventBinder.bind();
    }

    /**
     * This pageId matches the value the SearchRecord filter compares against: the parent pager's
     * hash code, or -1 without such a parent.
     */
    protected SearchPageAdapter newSearchAdapter() {
        Fragment fragment = this.getParentFragment();
        int pageId = (fragment instanceof SearchResultsPagerFragment)
                ? fragment.hashCode()
                : -1;
        return new SearchPageAdapter(this.searchHelper, pageId);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.recyclerView.setBackgroundResource(R.color.color_white);
    }

    /**
     * Skips the redraw until both the list view and the adapter exist.
     */
    private void refreshAdapter() {
        if ((this.recyclerView != null) && (this.adapter != null)) {
            ((SearchPageAdapter) this.adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps refreshing on each resume until a refresh has loaded both parts.
        if (!this.loadedSuccessfully) {
            this.refresh();
        }
    }

    @Override
    protected void onRefreshStart() {
        this.searchKeyWord(this.keyWord);
    }

    /**
     * A null or blank keyword, for example "  ", ends the loading state at once without any
     * request.
     */
    private void searchKeyWord(String keyWord) {
        if (keyWord == null || TextUtils.isEmpty(keyWord.trim())) {
            this.stopLoading();
            return;
        }
        // Earlier errors are cleared before the new request, so only this refresh's failures are
        // toasted.
        this.errors.clear();
        // zip emits once both loaders have emitted. Each loader turns its error into a null value,
        // so the pair still arrives when one or both requests fail.
        this.addSubscription(
                this.bindLifecycle(
                        Observable.zip(
                                this.loadResultItems(keyWord),
                                this.loadResultSummary(keyWord),
                                new Func2<List<FeedItem>, ListingGroups, Pair<List<FeedItem>, ListingGroups>>() {
                                    @Override
                                    public Pair<List<FeedItem>, ListingGroups> call(List<FeedItem> items, ListingGroups summary) {
                                        return new Pair<>(items, summary);
                                    }
                                })
                )
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Runs after the stream completes or errors, so the loading state
                                // ends in both cases.
                                AllSearchResultsFragment.this.stopLoading();
                            }
                        })
                        .subscribe(
                                new Action1<Pair<List<FeedItem>, ListingGroups>>() {
                                    @Override
                                    public void call(Pair<List<FeedItem>, ListingGroups> result) {
                                        // Success needs both flags. For example, if the list
                                        // loaded but the search failed, loadedSuccessfully is
                                        // false, only the feed items are stored, and the adapter
                                        // is still redrawn.
                                        AllSearchResultsFragment.this.loadedSuccessfully = AllSearchResultsFragment.this.listLoaded && AllSearchResultsFragment.this.searchLoaded;
                                        AllSearchResultsFragment.this.setRequestSuccess(AllSearchResultsFragment.this.loadedSuccessfully);
                                        if (AllSearchResultsFragment.this.searchHelper != null) {
                                            if (AllSearchResultsFragment.this.listLoaded) {
                                                AllSearchResultsFragment.this.searchHelper.setSelectedItems(result.getFirst());
                                            }
                                            if (AllSearchResultsFragment.this.searchLoaded) {
                                                AllSearchResultsFragment.this.searchHelper.setSearchResults(result.getSecond());
                                            }
                                            // The adapter is redrawn if at least one part loaded;
                                            // when both fail, the previous content stays.
                                            if (AllSearchResultsFragment.this.listLoaded || AllSearchResultsFragment.this.searchLoaded) {
                                                AllSearchResultsFragment.this.refreshAdapter();
                                            }
                                        }
                                        if (!AllSearchResultsFragment.this.errors.isEmpty()) {
                                            Action1<Throwable> errorHandler = new ToastHttpErrorHandler(AllSearchResultsFragment.this);
                                            // Each error is removed as it is toasted, leaving the
                                            // list empty for the next refresh.
                                            do {
                                                errorHandler.call(AllSearchResultsFragment.this.errors.remove(0));
                                            } while (!AllSearchResultsFragment.this.errors.isEmpty());
                                        }
                                    }
                                },
                                new ToastHttpErrorHandler(AllSearchResultsFragment.this))
        );
    }

    /**
     * listLoaded is set true on emit and false on error, and the error is replaced by null, so the
     * zip in searchKeyWord always receives a value from this side.
     */
    private Observable<List<FeedItem>> loadResultItems(String keyWord) {
        return this.bindLifecycle(Observable.just((List<FeedItem>) null))
                .doOnNext(new Action1<List<FeedItem>>() {
                    @Override
                    public void call(List<FeedItem> feeds) {
                        AllSearchResultsFragment.this.listLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AllSearchResultsFragment.this.listLoaded = false;
                        AllSearchResultsFragment.this.errors.add(throwable);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<FeedItem>>() {
                    @Override
                    public List<FeedItem> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Calls SearchService.search on the io scheduler with the keyword and the fixed arguments
     * shown. The flag and error handling mirror loadResultItems, so a failed request reaches the
     * zip as null.
     */
    private Observable<ListingGroups> loadResultSummary(String keyWord) {
        return this.bindLifecycle(ApiClient.getInstance().create(SearchService.class)
                .search(null, keyWord, null, null, null, 1, 20)
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<ListingGroups>() {
                    @Override
                    public void call(ListingGroups searchSummary) {
                        onSearchLoaded(searchSummary);
                    }

                    public void onSearchLoaded(ListingGroups searchSummary) {
                        AllSearchResultsFragment.this.searchLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSearchError(throwable);
                    }

                    public void onSearchError(Throwable throwable) {
                        AllSearchResultsFragment.this.searchLoaded = false;
                        AllSearchResultsFragment.this.errors.add(throwable);
                    }
                })
                .onErrorReturn(new Func1<Throwable, ListingGroups>() {
                    @Override
                    public ListingGroups call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Saves the success flag and the holder as JSON under the keys that onRestoreState reads.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putBoolean("refresh-data-successfully-for-last-time", this.loadedSuccessfully);
        outState.putString("data-helper", gson.toJson(this.searchHelper));
    }

    /**
     * Clears and drops the holder and the binder; the result handler checks searchHelper for null
     * before storing data.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (this.searchHelper != null) {
            this.searchHelper.clear();
            this.searchHelper = null;
        }
        this.errors.clear();
        this.eventBinder = null;
    }

    /**
     * Text shown when the search returns no results.
     */
    @Override
    protected String getNoDataText() {
        return "没有相关搜索结果";
    }
}

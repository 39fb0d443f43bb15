/*
 * Builds a swipe-refresh discovery screen that shows a search keyword, categories, sub-categories,
 * a banner and a paged list of expert summaries, and keeps them current across refreshes, follow
 * changes and saved state. A refresh zips five independent requests. Each fetcher records its own
 * success flag and, for three of them, queues its error, then returns null instead of failing, so
 * the zip still delivers a bundle. The combined subscriber copies into the shared DiscoveryData
 * only the parts whose flag is set, redraws the adapter and toasts the queued errors. Load-more
 * fetches further pages through the same PageCounter and appends them, and both helpers are stored
 * in the saved-state Bundle as JSON.
 */
package com.veltadex.fanta.feature.discoverypeople.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.board.BoardApiClient;
import com.veltadex.api.expert.ExpertApiClient;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.service5.HotAccountService;
import com.veltadex.api.search.SearchApiClient;
import com.veltadex.api.model7.FocusTopic;
import com.veltadex.api.service6.SearchService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.DataBundle;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.model.custom.SubCategory;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.category.api.CategoryRepository;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.discoverypeople.model.MiniprogramEntry;
import com.veltadex.fanta.feature.discoverypeople.model.api.BannerApi;
import com.veltadex.fanta.feature.discoverypeople.model.data.DiscoveryData;
import com.veltadex.fanta.feature.discoverypeople.data.SubCategoryRepository;
import com.veltadex.fanta.feature.discoverypeople.view.adapter.DiscoveryPeopleAdapter;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func5;
import rx.Observable;

public final class DiscoveryPeopleListFragment extends FDSwipeRefreshListFragment {

    /**
     * Set only when all five header requests of the last refresh succeeded. onResume starts a
     * refresh while it is false, and it is saved and restored with the state.
     */
    private boolean dataLoaded;
    /**
     * Per-request success flags. Each is written on the main thread by its own fetcher, true in
     * doOnNext and false in doOnError, and read once the zip emits, so a partial refresh can still
     * apply the parts that arrived. peopleLoaded tracks the hot-word search request.
     */
    private boolean peopleLoaded;
    private boolean categoriesLoaded;
    private boolean subCategoriesLoaded;
    private boolean pagerLoaded;
    private boolean boardsLoaded;

    /**
     * Shared model for the screen. The adapter is given it, the load callbacks and the
     * follow-event handler change it, and releaseResources clears and nulls it, which is why every
     * callback checks it for null.
     */
    private DiscoveryData dataHelper;
    /**
     * Page state for the expert list. Refresh requests use nextPage(true) and updatePage(true,
     * ...), while load-more uses the false variants.
     */
    private PageCounter<ExpertSummary> pagerHelper;
    /**
     * Errors queued by the category, sub-category and expert-list fetchers during one refresh. It
     * is cleared before the zip starts and drained by its subscriber.
     */
    private final List<Throwable> errors = new ArrayList<>();

    /**
     * Search entry view. clearRootView nulls it, so the load callback checks it before setting the
     * keyword.
     */
    private TextView searchKeyWordView;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createPeopleAdapter();
    }

    public static DiscoveryPeopleListFragment newInstance() {
        return new DiscoveryPeopleListFragment();
    }

    /**
     * Resets every per-request flag. It then either starts fresh in refresh-only mode, or rebuilds
     * the load mode, the last-refresh flag and both helpers from the Bundle written by
     * onSaveState.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        dataLoaded = false;
        peopleLoaded = false;
        categoriesLoaded = false;
        subCategoriesLoaded = false;
        pagerLoaded = false;
        boardsLoaded = false;
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            dataLoaded = false;
            dataHelper = new DiscoveryData();
            pagerHelper = new PageCounter<>();
        } else {
            final Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            dataLoaded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                // A missing key gives a null string, which Gson turns into null, and a parse
                // failure is swallowed. In both cases the finally block falls back to an empty
                // DiscoveryData, so the helper is non-null after restore.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<DiscoveryData>() {}.getType());
            } catch (Exception ignored) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DiscoveryData();
                }
            }
            try {
                // Same fallback for the pager. The TypeToken keeps the ExpertSummary type argument
                // so Gson can rebuild the generic PageCounter.
                pagerHelper = gson.fromJson(savedInstanceState.getString("pager-helper"), new TypeToken<PageCounter<ExpertSummary>>() {}.getType());
            } catch (Exception ignored) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
        // Reports this page to the tracker with two fixed labels each time state is restored.
        tracker.setPageInfo("\u627e\u4e13\u5bb6", "\u5168\u90e8\u884c\u5bb6");
        tracker.track();
    }

    /**
     * Listens for follow changes for as long as the lifecycle binding allows. It redraws only when
     * applyFollowEvent reports that DiscoveryData actually changed, and bus errors are ignored.
     */
    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(FollowChangedEvent.class))
                .subscribe(new CatchThrowableAction<FollowChangedEvent>() {

                    @Override
                    public void accept(FollowChangedEvent followChangedEvent) {
                        boolean dataHasBeenModifiedForFollowEvent = dataHelper != null && dataHelper.applyFollowEvent(followChangedEvent);
                        if (dataHasBeenModifiedForFollowEvent) {
                            refreshAdapter();
                        }
                    }

                }, new IgnoreThrowableAction()));
    }

    /**
     * Gives the adapter the current dataHelper with the tracker and this fragment's identity hash.
     * The load callbacks later change dataHelper and ask the adapter to refresh.
     */
    protected DiscoveryPeopleAdapter createPeopleAdapter() {
        return new DiscoveryPeopleAdapter(dataHelper, tracker, getIdentityHash());
    }

    /**
     * Wires the search entry. A click opens SearchFragment seeded with the keyword last picked by
     * loadHeaderData, and does nothing once dataHelper has been released.
     */
    @Override
    protected void initView(@Nullable Bundle rootView) {
        super.initView(rootView);
        searchKeyWordView = (TextView) findView(R.id.text_view_search_key_word);
        searchKeyWordView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (dataHelper != null) {
                    SearchFragment.newInstance(dataHelper.getRandomKeyword())
                            .postEventWithoutContext();
                }
            }
        });//为用户提供搜索的入口
    }

    /**
     * Redraws only when both the list and the adapter exist. The cast relies on createAdapter
     * returning a DiscoveryPeopleAdapter.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((DiscoveryPeopleAdapter) adapter).refresh();
        }
    }

    /**
     * Drops the search view reference along with the root view, so late load callbacks skip
     * setting its text.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        if (searchKeyWordView != null) {
            searchKeyWordView = null;
        }
    }

    /**
     * Starts a refresh on every resume until one refresh has fully succeeded, so a screen whose
     * last refresh was partial retries when it comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            // A zero-delay timer runs refresh() on a later emission instead of inside onResume,
            // and bindLifecycle ties it to the fragment's lifecycle. The tick value is unused.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new rx.functions.Action1<Long>() {

                        @Override
                        public void call(Long aLong) {
                            refreshList(aLong);
                        }

                        private void refreshList(Long input) {
                            refresh();
                        }

                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * The base class's refresh hook reloads all header data and the first expert page.
     */
    @Override
    protected void onRefreshStart() {
        loadHeaderData();
    }

    /**
     * The base class's load-more hook fetches the next expert page only.
     */
    @Override
    protected void onLoadMoreStart() {
        loadMorePeople();
    }

    /**
     * Runs the five header requests together and combines them with zip. Because every fetcher
     * turns its error into a null item, one failing request does not stop the others from being
     * applied.
     */
    private void loadHeaderData() {
        // Clears errors from the previous refresh before the fetchers can queue new ones.
        errors.clear();
        addSubscription(bindLifecycle(Observable.zip(
                fetchRecommendedPeople(),
                fetchCategories(),
                fetchSubCategories(),
                fetchBoards(),
                fetchPeopleList(),
                new Func5<List<FocusTopic>, List<Category>, List<SubCategory>, List<MiniprogramEntry>, List<ExpertSummary>, DataBundle<List<FocusTopic>, List<Category>, List<SubCategory>, List<MiniprogramEntry>, List<ExpertSummary>>>() {
                    @Override
                    public DataBundle<List<FocusTopic>, List<Category>, List<SubCategory>, List<MiniprogramEntry>, List<ExpertSummary>> call(
                            List<FocusTopic> focusTopics,
                            List<Category> categories,
                            List<SubCategory> subCategories,
                            List<MiniprogramEntry> boards,
                            List<ExpertSummary> people) {
                        return new DataBundle<>(focusTopics, categories, subCategories, boards, people);
                    }

                })).doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Ends the refresh indicator once the zip completes or fails.
                        stopLoading();
                    }

                })
                .subscribe(new rx.functions.Action1<DataBundle<List<FocusTopic>, List<Category>, List<SubCategory>, List<MiniprogramEntry>, List<ExpertSummary>>>() {
                    @Override
                    public void call(DataBundle<List<FocusTopic>, List<Category>, List<SubCategory>, List<MiniprogramEntry>, List<ExpertSummary>> result) {
                        // Example: if only the banner request failed, boardsLoaded is false, so
                        // dataLoaded is false and the request counts as unsuccessful. Categories,
                        // sub-categories and experts below are still applied, and the next
                        // onResume refreshes again.
                        dataLoaded = peopleLoaded && categoriesLoaded && subCategoriesLoaded && pagerLoaded && boardsLoaded;
                        setRequestSuccess(dataLoaded);
                        //根据每一类数据的更新状态进行更新，而不是根据整体的数据加载状态。
                        if (dataHelper != null) {
                            // The hot-word list, the bundle's first item, seeds the random search
                            // keyword. An empty keyword leaves the current text in place.
                            if (peopleLoaded) {
                                dataHelper.pickRandomKeyword(result.getFirst());
                                final String keyword = dataHelper.getRandomKeyword();
                                if (!TextUtils.isEmpty(keyword) && searchKeyWordView != null) {
                                    searchKeyWordView.setText(keyword);
                                }
                            }
                            if (categoriesLoaded) {
                                dataHelper.setCategories(result.getSecond());
                            }
                            if (subCategoriesLoaded) {
                                dataHelper.setSubCategories(result.getThird());
                            }
                            // Only the first banner entry is used, and an empty list keeps the old
                            // banner.
                            if (boardsLoaded && !ListUtils.isEmpty(result.getFourth())){
                                dataHelper.setBanner(result.getFourth().get(0));
                            }
                            if (pagerLoaded) {
                                dataHelper.setHotMasters(result.getFifth());
                            }
                            // The keyword and banner updates alone do not trigger a redraw. One of
                            // these three parts must have loaded.
                            if (categoriesLoaded || subCategoriesLoaded || pagerLoaded) {
                                refreshAdapter();
                            }
                        }
                        // Shows each queued error through a single handler, removing from the
                        // front so the list is empty for the next refresh.
                        if (!errors.isEmpty()) {
                            final rx.functions.Action1<Throwable> errorHandler = new ToastHttpErrorHandler(DiscoveryPeopleListFragment.this);
                            do {
                                errorHandler.call(errors.remove(0));
                            } while (!errors.isEmpty());
                        }
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Requests the next page with the same three null filters as the refresh. It records the page
     * in pagerHelper in doOnNext before the subscriber appends it, and stops the loading indicator
     * when the request ends.
     */
    private void loadMorePeople() {
        addSubscription(bindLifecycle(ExpertApiClient.getInstance()
                .create(HotAccountService.class)
                .listHotMasters(
                        null,
                        null,
                        null,
                        pagerHelper.nextPage(false),
                        pagerHelper.getPageSize())
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnNext(new rx.functions.Action1<List<ExpertSummary>>() {
                    @Override
                    public void call(List<ExpertSummary> list) {
                        pagerHelper.updatePage(false, list);
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<ExpertSummary>>() {
                    @Override
                    public void call(List<ExpertSummary> list) {
                        // An empty page shows a short toast and leaves the list as it is. A
                        // non-empty page redraws only when appendHotMasters reports a change.
                        if (dataHelper != null) {
                            if (ListUtils.isEmpty(list)) {
                                showShortToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                            } else {
                                if (dataHelper.appendHotMasters(list)) {
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Fetches the first 20 hot words. Success sets peopleLoaded, while failure clears it and
     * yields null without queuing an error, so this request never produces a toast.
     */
    private Observable<List<FocusTopic>> fetchRecommendedPeople() {
        return SearchApiClient.getInstance()
                .create(SearchService.class)
                .searchHotwords(null, null, null, 1, 20)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<FocusTopic>>() {
                    @Override
                    public void call(List<FocusTopic> list) {
                        peopleLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        peopleLoaded = false;
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, List<FocusTopic>>() {
                    @Override
                    public List<FocusTopic> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Loads the category list from CategoryRepository. On failure it clears categoriesLoaded,
     * queues the error for a toast and yields null.
     */
    private Observable<List<Category>> fetchCategories() {
        return CategoryRepository.fetchCategories()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> list) {
                        categoriesLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        categoriesLoaded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, List<Category>>() {
                    @Override
                    public List<Category> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Sub-categories are trimmed by ListUtils.firstNonNull with a count of 4 before reaching the
     * main thread. Failures are flagged, queued and turned into null, as with categories.
     */
    private Observable<List<SubCategory>> fetchSubCategories() {
        return SubCategoryRepository.fetchSubCategories()
                //这里只取前面的几个。
                .map(new rx.functions.Func1<List<SubCategory>, List<SubCategory>>() {
                    @Override
                    public List<SubCategory> call(List<SubCategory> subCategories) {
                        return ListUtils.firstNonNull(subCategories, 4);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<SubCategory>>() {
                    @Override
                    public void call(List<SubCategory> list) {
                        subCategoriesLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subCategoriesLoaded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, List<SubCategory>>() {
                    @Override
                    public List<SubCategory> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Fetches the banner board and unwraps its data list. Like the hot-word request, a failure
     * only clears boardsLoaded and yields null, with no queued error.
     */
    public Observable<List<MiniprogramEntry>> fetchBoards(){
        return BoardApiClient
                .getInstance()
                .createService(BannerApi.class)
                .fetchBanner()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1<BoardData<MiniprogramEntry>, List<MiniprogramEntry>>() {
                    @Override
                    public List<MiniprogramEntry> call(BoardData<MiniprogramEntry> miniprogramEntryBoardData) {
                        return miniprogramEntryBoardData.getDataList();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<MiniprogramEntry>>() {
                    @Override
                    public void call(List<MiniprogramEntry> miniprogramEntries) {
                        boardsLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        boardsLoaded = false;
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, List<MiniprogramEntry>>() {
                    @Override
                    public List<MiniprogramEntry> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * First page of experts for a refresh. The nextPage(true) argument is evaluated when this
     * method builds the request, before any response arrives.
     */
    private Observable<List<ExpertSummary>> fetchPeopleList() {
        return ExpertApiClient.getInstance()
                .create(HotAccountService.class)
                .listHotMasters(
                        null,
                        null,
                        null,
                        pagerHelper.nextPage(true),
                        pagerHelper.getPageSize())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<ExpertSummary>>() {
                    @Override
                    public void call(List<ExpertSummary> list) {
                        // Example: an empty first page sets refresh-only mode, so load-more is not
                        // offered. A page with any items enables both modes, and onSaveState keeps
                        // this mode.
                        pagerHelper.updatePage(true, list);
                        if (ListUtils.isEmpty(list)) {
                            setLoadMode("refresh");
                        } else {
                            setLoadMode("both");
                        }
                    }
                })
                .doOnNext(new rx.functions.Action1<List<ExpertSummary>>() {
                    // Runs after the page update above, so the pager already holds the page when
                    // the flag is set.
                    @Override
                    public void call(List<ExpertSummary> list) {
                        pagerLoaded = true;
                    }

                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pagerLoaded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, List<ExpertSummary>>() {
                    @Override
                    public List<ExpertSummary> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Saves the load mode, the last-refresh flag and both helpers as JSON strings under the keys
     * onRestoreState reads. The per-request flags start false again after restore.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", dataLoaded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    /**
     * Clears and drops the shared model. Pending callbacks then see a null dataHelper and skip
     * their updates.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    /**
     * The layout and title bar ids are supplied to the base fragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery_people_list;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.constraint_layout_title_bar;
    }

}

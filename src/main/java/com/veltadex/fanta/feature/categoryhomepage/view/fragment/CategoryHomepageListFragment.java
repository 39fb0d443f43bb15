/*
 * Shows one category's homepage as a swipe-refresh list. The list holds category info, child
 * categories, records and a paged list of experts. A refresh first looks up the tag for categoryId
 * to get its key, then loadPageData zips per-part fetchers. Each fetcher turns its own failure
 * into a null result, clears its loaded flag and queues the error, so one failing part does not
 * stop the zip from emitting. The subscriber copies only the loaded parts into the
 * CategoryHomepageData that the adapter shares, then toasts the queued errors. Load-more pages
 * further experts through the same PageCounter, and bus events trigger a refresh or an in-place
 * model update.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.recourse.model.TagDetail;
import com.veltadex.api.model3.TagRecourse;
import com.veltadex.api.service2.RecourseService;
import com.veltadex.api.recourse.service.TagDetailService;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.Tag;
import com.veltadex.api.service5.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.category.view.fragment.AllTagListFragment;
import com.veltadex.fanta.feature.categoryhomepage.data.model.CategoryHomepageData;
import com.veltadex.fanta.feature.categoryhomepage.data.service.TagChildrenService;
import com.veltadex.fanta.feature.categoryhomepage.view.adapter.CategoryHomepageListAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.common.model.collection.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

/**
 * All configuration comes from the arguments that newInstance writes; onRestoreState reads them
 * back and resets every piece of load state.
 */
public final class CategoryHomepageListFragment extends FDSwipeRefreshListFragment {

    /**
     * Set to -1 when the argument is missing, and -1 makes fetchCategories and fetchPage skip the
     * network and emit null as a successful result.
     */
    private int categoryId;
    private String categoryName;
    /**
     * Decides in initView whether the action text that opens the full category list is visible.
     */
    private boolean showAllCategoriesEntrance;

    /**
     * 数据内容是否可用
     */
    private boolean dataReady;

    /**
     * Each flag is set true by its fetcher when a value arrives and false when it fails. They are
     * reset only in onRestoreState, so between refreshes they keep the previous outcome. When no
     * category key exists, combineSources sets categoryInfoLoaded and recordsLoaded true directly.
     */
    private boolean categoriesLoaded;
    private boolean categoryInfoLoaded;
    private boolean recordsLoaded;
    private boolean entriesLoaded;

    /**
     * The same instance is handed to the adapter, so setters called here show up after
     * refreshAdapter. releaseResources nulls it, which is why several callbacks check for null
     * first.
     */
    private CategoryHomepageData model;
    /**
     * Tracks the expert list's paging: fetchPage asks it for the page number and size and reports
     * each received list back through updatePage.
     */
    private PageCounter<ExpertSummary> pager;

    /**
     * Failures queued by the fetchers during one refresh; cleared in onRefreshStart and drained
     * oldest first by loadPageData after the zip emits.
     */
    private final List<Throwable> errors = new ArrayList<>();

    /**
     * Delegates to newAdapter, which builds the concrete adapter type that refreshAdapter casts
     * to.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }
    /**
     * Starts from the tracking bundle that SensorsBundles builds from from and fromOrder, then
     * adds the three keys onRestoreState reads back under the same names.
     */
    public static CategoryHomepageListFragment newInstance(
            int categoryId,
            String categoryName,
            boolean showAllCategoriesEntrance,
            String from,
            Integer fromOrder
    ) {
        final Bundle arguments = SensorsBundles.build(from, fromOrder);
        arguments.putInt("category-id", categoryId);
        arguments.putString("category-name", categoryName);
        arguments.putBoolean("show-all-categories-entrance", showAllCategoriesEntrance);
        final CategoryHomepageListFragment fragment = new CategoryHomepageListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Called before reading arguments so the base fragment restores its own state first.
        super.onRestoreState(savedInstanceState);

        final Bundle arguments = getArguments();
        // Without arguments the fragment falls back to id -1, no name and a hidden all-categories
        // entrance, which makes the fetchers emit null instead of calling the server.
        if (arguments != null) {
            categoryId = arguments.getInt("category-id", -1);
            categoryName = arguments.getString("category-name");
            showAllCategoriesEntrance = arguments.getBoolean("show-all-categories-entrance", false);
        } else {
            categoryId = -1;
            categoryName = null;
            showAllCategoriesEntrance = false;
        }

        // Only pull-to-refresh is allowed until a refresh returns a non-empty first expert page,
        // at which point fetchPage switches the mode to both.
        setLoadMode("refresh");

        // Clearing dataReady makes the next onResume start a refresh.
        dataReady = false;

        categoriesLoaded = false;
        categoryInfoLoaded = false;
        recordsLoaded = false;
        entriesLoaded = false;

        // A new model and pager mean a recreated fragment starts from the first page with no stale
        // content.
        model = new CategoryHomepageData();
        pager = new PageCounter<>();

        // Records the page view and its duration under fixed page names and tags the event with
        // the category id as text and the category name.
        tracker.setPageName("找专家", "某类行家");
        tracker.trackPageView();
        tracker.trackPageDuration();
        tracker.setCategory(String.valueOf(categoryId), categoryName);

    }


    @Override
    protected void initData() {
        super.initData();

        // Logging in or out can change what the server returns, so both events reload the whole
        // page; the empty error actions ignore bus failures.
        addSubscription(
                bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(
                                new Action1<LoginEvent>() {
                                    @Override
                                    public void call(LoginEvent loginEvent) {
                                        refresh();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                })
        );

        addSubscription(
                bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                        .subscribe(
                                new Action1<LogoutEvent>() {
                                    @Override
                                    public void call(LogoutEvent logoutEvent) {
                                        refresh();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                })
        );

        // handleFollowChanged updates the model and reports whether anything changed; the list is
        // redrawn only then, without a network call.
        addSubscription(
                bindLifecycle(RxBus.toObservable(FollowChangedEvent.class))
                        .subscribe(
                                new Action1<FollowChangedEvent>() {
                                    @Override
                                    public void call(FollowChangedEvent event) {
                                        if (model == null) {
                                            return;
                                        }
                                        if (model.handleFollowChanged(event)) {
                                            refreshAdapter();
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                })
        );

    }

    /**
     * The adapter gets the current model reference and the category name, so it must be created
     * after onRestoreState has built the model.
     */
    protected CategoryHomepageListAdapter newAdapter() {
        return new CategoryHomepageListAdapter(model, categoryName);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(categoryName);

        // The action text is shown only when the entrance flag was passed as true; tapping it
        // opens the full category list.
        setActionTextVisibility(showAllCategoriesEntrance ? View.VISIBLE : View.GONE);
        setActionText("全部分类");
        setActionTextClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                AllTagListFragment.newInstance().show();
            }
        });

    }

    /**
     * Returns quietly before the view exists or after teardown. The cast holds because the class
     * is final and createAdapter always returns a CategoryHomepageListAdapter.
     */
    private void refreshAdapter() {
        if (recyclerView == null || adapter == null) {
            return;
        }
        ((CategoryHomepageListAdapter) adapter).refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume keeps retrying until one load succeeds for all four parts. The zero-delay
        // timer runs refresh as a separate emission rather than inside onResume itself, and the
        // lifecycle binding drops it if the fragment goes away first.
        if (!dataReady) {
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(
                                    new Action1<Long>() {
                                        @Override
                                        public void call(Long notUsed) {
                                            refresh();
                                        }
                                    },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                        }
                                    }
                            )
            );
        }
    }

    @Override
    protected void onRefreshStart() {
        // Clearing first keeps errors from the previous refresh from being toasted again; loadTag
        // then drives the rest of the chain.
        errors.clear();
        loadTag();
    }


    /**
     * Runs only after loadTag has completed, so combineSources can see whether the model now holds
     * a category key.
     */
    private void loadPageData() {

        addSubscription(
                bindLifecycle(
                        combineSources()
                )
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(
                                new Action1<QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>>>() {
                                    @Override
                                    public void call(QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>> result) {
                                        // Example: categories, info and feed succeed but records
                                        // fail. recordsLoaded becomes false, so dataReady is false
                                        // and the records part of the model is left unchanged. One
                                        // error is toasted, and the next onResume refreshes again.
                                        dataReady = recordsLoaded && entriesLoaded && categoryInfoLoaded && categoriesLoaded;
                                        setRequestSuccess(dataReady);
                                        if (model != null) {
                                            // Each part is replaced only when its own fetch
                                            // succeeded, so a failed part keeps whatever the model
                                            // held before.
                                            if (categoryInfoLoaded) {
                                                model.setTagDetail(result.first());
                                            }
                                            if (categoriesLoaded) {
                                                model.setCategories(result.second());
                                            }
                                            if (recordsLoaded) {
                                                model.setRecourses(result.third());
                                            }
                                            if (entriesLoaded) {
                                                model.setExperts(result.fourth());
                                            }
                                            // A redraw happens if at least one part was written;
                                            // if all four failed the list is left as it was.
                                            if(categoriesLoaded || recordsLoaded || categoryInfoLoaded || entriesLoaded) {
                                                refreshAdapter();
                                            }
                                        }

                                        // One handler instance shows every queued error in order,
                                        // and the list ends empty.
                                        if (!errors.isEmpty()) {
                                            final Action1<Throwable> errorHandler = new ToastHttpErrorHandler(CategoryHomepageListFragment.this);
                                            do {
                                                errorHandler.call(errors.remove(0));
                                            } while (!errors.isEmpty());
                                        }
                                    }
                                },
                                new ToastHttpErrorHandler(this)
                        )
        );

    }

    /**
     * Resolves categoryId to a tag and stores its wtag id as the model's category key.
     * doOnCompleted runs loadPageData only after the lookup finished without error, and after
     * onNext has stored the key. If the lookup fails, stopLoading ends the spinner, the error is
     * toasted and page data is not requested.
     */
    private void loadTag() {
        addSubscription(
                bindLifecycle(
                        HeaderRetrofitClient.getInstance()
                                .createService(TagService.class)
                                .getTag(
                                        null,
                                        categoryId
                                )
                )
                        .subscribeOn(Schedulers.io())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                loadPageData();
                            }
                        })
                        .doOnError(
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        stopLoading();
                                    }
                                })
                        .subscribe(
                                new Action1<Tag>() {
                                    @Override
                                    public void call(Tag UTag) {
                                        // This key decides in combineSources whether category info
                                        // and records are requested at all.
                                        model.setCategoryKey(UTag.getWtagId());
                                    }
                                },
                                new ToastHttpErrorHandler(this)
                        )
        );
    }


    private Observable<QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>>> combineSources() {
        // The key is the value loadTag just stored.
        if (model.hasCategoryKey()) {
            // With a key, all four parts are requested at once; zip pairs the single result of
            // each.
            return Observable.zip(
                    fetchCategoryInfo(),
                    fetchCategories(),
                    fetchRecords(),
                    fetchFeed(),
                    new Func4<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>, QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>>>() {
                        @Override
                        public QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>> call(TagDetail tag, List<Tag> uTags, List<TagRecourse> tagRecourses, List<ExpertSummary> experts) {
                            return new QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>>(tag, uTags, tagRecourses, experts);
                        }
                    });
        } else {
            // Without a key only child categories and the first expert page are requested. The
            // zipper marks info and records as loaded, so dataReady depends on the other two. The
            // null first and third results are then passed to setTagDetail and setRecourses.
            return Observable.zip(
                    fetchCategories(),
                    fetchFeed(),
                    new Func2<List<Tag>, List<ExpertSummary>, QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>>>() {
                        @Override
                        public QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>> call(List<Tag> tags, List<ExpertSummary> experts) {
                            categoryInfoLoaded = true;
                            recordsLoaded = true;
                            return new QuadResult<TagDetail, List<Tag>, List<TagRecourse>, List<ExpertSummary>>(null, tags, null, experts);
                        }
                    });
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // fetchPage(false) leaves the loaded flags and the error queue alone; its failures reach
        // the toast handler here directly.
        addSubscription(
                fetchPage(false)
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(
                                new Action1<List<ExpertSummary>>() {
                                    @Override
                                    public void call(List<ExpertSummary> experts) {
                                        if (model == null) {
                                            return;
                                        }
                                        // An empty or null page only shows a short toast.
                                        // Otherwise addExperts reports whether the model changed,
                                        // and the list is redrawn only then.
                                        if (ListUtils.isEmpty(experts)) {
                                            showShortToast("没有更多了");
                                        } else {
                                            if (model.addExperts(experts)) {
                                                refreshAdapter();
                                            }
                                        }
                                    }
                                },
                                new ToastHttpErrorHandler(this)
                        )
        );
    }

    private Observable<List<Tag>> fetchCategories() {
        // Without a category there are no children to fetch, so null is emitted and counted as
        // loaded.
        if (categoryId == -1) {
            return bindLifecycle(Observable.<List<Tag>>just(null))
                    .doOnNext(
                            new Action1<List<Tag>>() {
                                @Override
                                public void call(List<Tag> categories) {
                                    categoriesLoaded = true;
                                }
                            }
                    )
                    .doOnError(
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    categoriesLoaded = false;
                                    errors.add(throwable);
                                }
                            }
                    )
                    .onErrorReturn(
                            new Func1<Throwable, List<Tag>>() {
                                @Override
                                public List<Tag> call(Throwable throwable) {
                                    return null;
                                }
                            }
                    );
        }
        // Requests the child tags of categoryId. On failure the flag is cleared, the error is
        // queued and null is returned, so the zip still gets a value.
        return bindLifecycle(
                HeaderRetrofitClient.getInstance()
                        .createService(TagChildrenService.class)
                        .fetchChildTags(
                                categoryId
                        )
                        .subscribeOn(Schedulers.io())
        )
                .doOnNext(
                        new Action1<List<Tag>>() {
                            @Override
                            public void call(List<Tag> categories) {
                                categoriesLoaded = true;
                            }
                        }
                )
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                categoriesLoaded = false;
                                errors.add(throwable);
                            }
                        }
                )
                .onErrorReturn(
                        new Func1<Throwable, List<Tag>>() {
                            @Override
                            public List<Tag> call(Throwable throwable) {
                                return null;
                            }
                        }
                );
    }

    private Observable<List<TagRecourse>> fetchRecords() {
        // The wtag id comes from the tag lookup in loadTag. When it is empty, records are
        // not requested and the null result counts as loaded.
        final String key = model.getCategoryKey();
        if (TextUtils.isEmpty(key)) {
            return bindLifecycle(Observable.<List<TagRecourse>>just(null))
                    .doOnNext(
                            new Action1<List<TagRecourse>>() {
                                @Override
                                public void call(List<TagRecourse> recourses) {
                                    recordsLoaded = true;
                                }
                            }
                    )
                    .doOnError(
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    recordsLoaded = false;
                                    errors.add(throwable);
                                }
                            }
                    )
                    .onErrorReturn(
                            new Func1<Throwable, List<TagRecourse>>() {
                                @Override
                                public List<TagRecourse> call(Throwable throwable) {
                                    return null;
                                }
                            }
                    );
        }

        // Requests records for the key with the status string succeed and the fixed arguments 0
        // and 20. It handles errors like fetchCategories, setting recordsLoaded and queuing the
        // error.
        return bindLifecycle(
                ApiClient.getInstance()
                        .create(RecourseService.class)
                        .listTagRecourses(
                                null,
                                key,
                                "succeed",
                                0,
                                20,
                                null,
                                null
                        )
                        .subscribeOn(Schedulers.io())
        )
                .doOnNext(
                        new Action1<List<TagRecourse>>() {
                            @Override
                            public void call(List<TagRecourse> recourses) {
                                recordsLoaded = true;
                            }
                        }
                )
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                recordsLoaded = false;
                                errors.add(throwable);
                            }
                        }
                )
                .onErrorReturn(
                        new Func1<Throwable, List<TagRecourse>>() {
                            @Override
                            public List<TagRecourse> call(Throwable throwable) {
                                return null;
                            }
                        }
                );
    }

    /**
     * Fetches the detail for the category key that loadTag stored, with the same flag, queue and
     * null-on-error handling as the other part fetchers.
     */
    private Observable<TagDetail> fetchCategoryInfo() {
        final String key = model.getCategoryKey();
        // An empty key means there is nothing to look up, so null is emitted and counted as
        // loaded.
        if (TextUtils.isEmpty(key)) {
            return bindLifecycle(Observable.<TagDetail>just(null))
                    .doOnNext(
                            new Action1<TagDetail>() {
                                @Override
                                public void call(TagDetail info) {
                                    categoryInfoLoaded = true;
                                }
                            }
                    )
                    .doOnError(
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    categoryInfoLoaded = false;
                                    errors.add(throwable);
                                }
                            }
                    )
                    .onErrorReturn(
                            new Func1<Throwable, TagDetail>() {
                                @Override
                                public TagDetail call(Throwable throwable) {
                                    return null;
                                }
                            }
                    );
        }
        return bindLifecycle(
                ApiClient.getInstance()
                        .create(TagDetailService.class)
                        .getTagDetail(
                                key
                        )
                        .subscribeOn(Schedulers.io())
        )
                .doOnNext(
                        new Action1<TagDetail>() {
                            @Override
                            public void call(TagDetail uTag) {
                                categoryInfoLoaded = true;
                            }
                        }
                )
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                categoryInfoLoaded = false;
                                errors.add(throwable);
                            }
                        }
                )
                .onErrorReturn(
                        new Func1<Throwable, TagDetail>() {
                            @Override
                            public TagDetail call(Throwable throwable) {
                                return null;
                            }
                        }
                );
    }

    /**
     * Requests the first expert page for a refresh. fetchPage has already cleared entriesLoaded
     * and queued the error, and this only replaces the error with null so the zip can still emit.
     */
    private Observable<List<ExpertSummary>> fetchFeed() {
        return fetchPage(true)
                .onErrorReturn(
                        new Func1<Throwable, List<ExpertSummary>>() {
                            @Override
                            public List<ExpertSummary> call(Throwable throwable) {
                                return null;
                            }
                        }
                );
    }

    /**
     * isRefresh separates the two callers. A refresh resets paging and reports into the flags and
     * error queue, while a load-more only advances the page and leaves error handling to its
     * subscriber.
     */
    private Observable<List<ExpertSummary>> fetchPage(final boolean isRefresh) {
        // With no category, null is emitted; on a refresh it counts as loaded entries.
        if (categoryId == -1) {
            return bindLifecycle(Observable.<List<ExpertSummary>>just(null))
                    .doOnNext(
                            new Action1<List<ExpertSummary>>() {
                                @Override
                                public void call(List<ExpertSummary> experts) {
                                    if (isRefresh) {
                                        entriesLoaded = true;
                                    }
                                }
                            }
                    )
                    .doOnError(
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (isRefresh) {
                                        entriesLoaded = false;
                                        errors.add(throwable);
                                    }
                                }
                            }
                    );
        }

        // pager.nextPage(isRefresh) is evaluated when this Observable is built, not when it is
        // subscribed, so the page number is fixed at call time.
        return bindLifecycle(
                HeaderRetrofitClient.getInstance()
                        .createService(TagService.class)
                        .listTagAccounts(
                                null,
                                categoryId,
                                null,
                                null,
                                pager.nextPage(isRefresh),
                                pager.getPageSize()
                        )
                        .subscribeOn(Schedulers.io())
        )
                .doOnNext(
                        new Action1<List<ExpertSummary>>() {
                            @Override
                            public void call(List<ExpertSummary> experts) {
                                // The pager is updated before the load mode changes. Only a
                                // refresh changes the mode: an empty first page leaves
                                // pull-to-refresh only, and a non-empty one also enables
                                // load-more.
                                pager.updatePage(isRefresh, experts);
                                if (isRefresh) {
                                    if (ListUtils.isEmpty(experts)) {
                                        setLoadMode("refresh");
                                    } else {
                                        setLoadMode("both");
                                    }
                                }
                            }
                        }
                )
                .doOnNext(
                        new Action1<List<ExpertSummary>>() {
                            @Override
                            public void call(List<ExpertSummary> experts) {
                                // Load-more results never touch entriesLoaded, so dataReady
                                // reflects only the last refresh.
                                if (isRefresh) {
                                    entriesLoaded = true;
                                }
                            }
                        }
                )
                .doOnError(
                        new Action1<Throwable>() {
                            // Load-more errors are not queued, because onLoadMoreStart's own toast
                            // handler reports them.
                            @Override
                            public void call(Throwable throwable) {
                                if (isRefresh) {
                                    entriesLoaded = false;
                                    errors.add(throwable);
                                }
                            }
                        }
                );
    }

    @Override
    protected void releaseResources() {
        // The base class releases its resources first; the model is then released and nulled so
        // late bus or network callbacks see null and return early.
        super.releaseResources();

        if (model != null) {
            model.release();
            model = null;
        }

    }


    @Override
    protected int getLayoutId() {
        // Uses the shared simple swipe-refresh list layout, which supplies the list and refresh
        // views that the base class manages.
        return R.layout.fragment_swipe_refresh_list_simple;
    }
}

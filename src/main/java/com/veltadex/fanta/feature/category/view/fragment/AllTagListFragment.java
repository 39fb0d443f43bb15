/*
 * Shows the full category list by loading two lists in parallel, a category list from
 * CategoryRepository and an expert tag list from TagService, and merging them into one
 * CategoryListModel that backs an AllTagListAdapter. onRefreshStart zips the two requests. Each
 * request records its success in its own flag and its failure in the shared errors list, then
 * emits null so the zip still fires. The subscriber copies only the successful halves into the
 * model, refreshes the adapter and toasts each collected error. Whether both halves succeeded is
 * kept in dataLoaded, saved with the model as JSON, and while it is false every onResume retries.
 */
package com.veltadex.fanta.feature.category.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Category2;
import com.veltadex.api.service5.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.category.api.CategoryRepository;
import com.veltadex.fanta.feature.category.model.CategoryListModel;
import com.veltadex.fanta.feature.category.view.Adapater.AllTagListAdapter;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 全部标签
 */
public final class AllTagListFragment extends FDSwipeRefreshListFragment {

    /**
     * Model shared with the adapter; rebuilt from saved JSON on restore and set to null in
     * releaseResources, which is why later uses check it for null.
     */
    private CategoryListModel dataHelper;

    /**
     * True only when the last refresh got both lists; it is saved across restores, and while false
     * each onResume starts another refresh.
     */
    private boolean dataLoaded;

    /**
     * Set by fetchCategories before the zip emits, so the subscriber knows whether the first list
     * in the pair is real data.
     */
    private boolean categoryLoaded;

    /**
     * Set by fetchExperts before the zip emits, so the subscriber knows whether the second list in
     * the pair is real data.
     */
    private boolean expertListLoaded;

    /**
     * Failures gathered during one refresh: cleared when a refresh starts and drained by the
     * subscriber in onRefreshStart after the data is applied.
     */
    private final List<Throwable> errors = new ArrayList<>();

    public static AllTagListFragment newInstance() {
        return new AllTagListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // This screen only ever refreshes; no load-more mode is set.
        setLoadMode("refresh");
        // These flags describe a single refresh, so they start false on every restore instead of
        // being read back.
        categoryLoaded = false;
        expertListLoaded = false;
        if (savedInstanceState == null) {
            dataLoaded = false;
            dataHelper = new CategoryListModel();
        } else {
            Gson gson = new Gson();
            dataLoaded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // A missing or unparsable saved model leaves dataHelper null because the exception is
            // dropped, and the finally block then falls back to an empty model.
            try {
                String dataHelperJson = savedInstanceState.getString("data-helper");
                dataHelper = gson.fromJson(dataHelperJson, new TypeToken<CategoryListModel>(){}.getType());
            } catch (Exception e) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new CategoryListModel();
                }
            }
        }
        tracker.setPageInfo("找专家", "全部行家类别");
        tracker.track();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected AllTagListAdapter newAdapter() {
        return new AllTagListAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("全部分类");
        // Adds a bottom gap under the first row only, and only when that row holds the category
        // list. For example, the row at position 0 of type CATEGORY_LIST gets
        // category_margin_bottom pixels, or 1 pixel if that dimension resolves to 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int viewLayoutPosition = layoutParams.getViewLayoutPosition();
                if (viewLayoutPosition != 0) {
                    return;
                }
                RecyclerView.Adapter adapter = parent.getAdapter();
                // The position check keeps getItem in range while the adapter is empty.
                if (adapter instanceof AllTagListAdapter
                        && viewLayoutPosition < adapter.getItemCount()) {
                    if (((AllTagListAdapter) adapter).getItem(viewLayoutPosition).getType() == AllTagListAdapter.ItemViewType.CATEGORY_LIST) {
                        outRect.bottom = Math.max(view.getResources().getDimensionPixelSize(R.dimen.category_margin_bottom), 1);
                    } else {
                        outRect.bottom = 0;
                    }
                }
            }

        });
    }

    private void refreshAdapter() {
        // Skips the redraw when the view or adapter does not exist; the model still keeps the new
        // data.
        if (recyclerView != null && adapter != null) {
            ((AllTagListAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries on every resume until a refresh has fetched both lists. The zero-delay timer
        // runs refresh after onResume returns instead of inside it.
        if (!dataLoaded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long ignored) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        errors.clear();
        // zip emits one pair once both requests have emitted. Because each source turns its error
        // into a null list, a failure in one request still lets the other's data through.
        addSubscription(bindLifecycle(Observable.zip(fetchCategories(), fetchExperts(), new Func2<List<Category>, List<Category2>, Pair<List<Category>, List<Category2>>>() {
            @Override
            public Pair<List<Category>, List<Category2>> call(List<Category> categories, List<Category2> expertCategories) {
                return new Pair<>(categories, expertCategories);
            }
        }))
        .doAfterTerminate(new Action0() {
            @Override
            public void call() {
                // Stops the spinner whether the zip ended by completing or by error.
                stopLoading();
            }
        })
        .subscribe(new Action1<Pair<List<Category>, List<Category2>>>() {
            @Override
            public void call(Pair<List<Category>, List<Category2>> result) {
                // Worked case: categories fail and experts succeed. categoryLoaded is false and
                // expertListLoaded is true, so dataLoaded becomes false and only setItems runs.
                // The adapter refreshes, one error is toasted, and the next onResume refreshes
                // again.
                dataLoaded = categoryLoaded && expertListLoaded;
                setRequestSuccess(dataLoaded);
                if (dataHelper != null) {
                    // The flags screen out the null lists from onErrorReturn, so a failed half
                    // keeps the model's previous data instead of overwriting it.
                    if (categoryLoaded) {
                        dataHelper.setCategoryList(result.first());
                    }
                    if (expertListLoaded) {
                        dataHelper.setItems(result.second());
                    }
                    if (categoryLoaded || expertListLoaded) {
                        refreshAdapter();
                    }
                }
                if (!errors.isEmpty()) {
                    Action1<Throwable> onError = new ToastHttpErrorHandler(AllTagListFragment.this);
                    // Each collected error gets its own toast, in the order the failures arrived;
                    // removing them also empties the list for the next refresh.
                    do {
                        onError.call(errors.remove(0));
                    } while (!errors.isEmpty());
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    private Observable<List<Category>> fetchCategories() {
        // observeOn comes before the side effects, so the flag and the errors list are written on
        // the main thread.
        return CategoryRepository.fetchCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> categories) {
                        categoryLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        categoryLoaded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<Category>>() {
                    @Override
                    public List<Category> call(Throwable throwable) {
                        // A null list replaces the error so zip can still pair it; the subscriber
                        // ignores it because categoryLoaded is false.
                        return null;
                    }
                });
    }

    private Observable<List<Category2>> fetchExperts() {
        // Same pattern as fetchCategories for the expert tag list. The network call is subscribed
        // on the io scheduler, and results move to the main thread before expertListLoaded and
        // errors are touched.
        return HeaderRetrofitClient.getInstance().createService(TagService.class)
                .listTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Category2>>() {
                    @Override
                    public void call(List<Category2> expertCategories) {
                        expertListLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        expertListLoaded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<Category2>>() {
                    @Override
                    public List<Category2> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Keys must match those read in onRestoreState; the model is written as Gson JSON and
        // parsed back with a TypeToken of CategoryListModel.
        outState.putBoolean("refresh-data-successfully-for-last-time", dataLoaded);
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears and drops the model; the subscriber in onRefreshStart checks dataHelper for null
        // before writing to it.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

}

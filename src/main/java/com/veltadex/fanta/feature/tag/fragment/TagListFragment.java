/*
 * Shows a refreshable list that combines categories and tags, loading the categories first and
 * then the tags, with each result handed to the same TagListAdapter. A refresh is started 500 ms
 * after each resume until one refresh has had both requests complete without error. The three
 * boolean fields carry state between the two request chains: each chain records its own outcome,
 * and the tag chain's final step combines them into categoriesLoaded. The toolbar's back button
 * forwards to the activity's back handling, and tapping the title bar scrolls the list to the top.
 */
package com.veltadex.fanta.feature.tag.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.fanta.ApiClient;
import com.veltadex.api.model4.Tag;
import com.veltadex.api.fanta.service.CategoryListRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.tag.adapter.TagListAdapter;
import com.veltadex.fanta.feature.tag.data.CategoryLoader;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class TagListFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * True only after a refresh in which both the category and the tag requests completed;
     * onResume reads it to decide whether to refresh again.
     */
    private boolean categoriesLoaded;
    /**
     * Set to true when the category request completes and to false when it errors, so it records
     * category success; loadTags reads it in its final step.
     */
    private boolean categoryRequestLoading;
    /**
     * Set to true when the tag request completes and to false when it errors.
     */
    private boolean tagsLoaded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMode(LoadMode.REFRESH);
        // All flags start false on each creation, so the first onResume always schedules a
        // refresh.
        categoriesLoaded = false;
        categoryRequestLoading = false;
        tagsLoaded = false;
    }

    public static TagListFragment newInstance() {
        return new TagListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tag_list;
    }

    protected TagListAdapter newAdapter() {
        return new TagListAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.toolbar_nav).setOnClickListener(this);
        ((TextView)findViewById(R.id.toolbar_title)).setText("全部分类");
        findViewById(R.id.relative_layout_title_bar).setOnClickListener(this);

        // Adds extra bottom space under the last list item only, so the end of the list is not
        // flush with the bottom edge.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final int itemCount = layoutManager.getItemCount();
                    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The layout position is compared with the item count; with 10 items, only the
                    // view at position 9 gets the tag_margin_bottom offset.
                    final int viewAdapterPosition = layoutParams.getViewLayoutPosition();
                    if (viewAdapterPosition == itemCount - 1) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.tag_margin_bottom);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard does not allow are dropped before any action runs.
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.toolbar_nav:
                // getActivity can be null once the fragment is detached, so back is forwarded only
                // while an activity is attached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.relative_layout_title_bar:
                recyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes after a fully successful refresh do nothing; otherwise each resume retries, so a
        // failed load is tried again when the user returns.
        if (!categoriesLoaded) {
            // refresh after a 500 ms delay
            addSubscription(bindObservable(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long input) {
                            refreshData();
                        }
                    }));
        }
    }

    @Override
    protected void onRefresh2() {
        // The category result goes to the adapter, and the tag request follows; doAfterTerminate
        // runs after completion and after error alike, so the tags are requested even when the
        // categories fail.
        addSubscription(bindObservable(CategoryLoader.loadCategories())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        categoryRequestLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        categoryRequestLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Chaining here, instead of starting both requests at once, guarantees the
                        // category flag is already set when the tag chain combines the two flags.
                        loadTags();
                    }
                })
                .subscribe(new Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> categories) {
                        ((TagListAdapter)adapter).setCategories(categories);
                    }
                }, new ErrorAction(getActivity(), false, false)));
    }

    private void loadTags() {
        // The tag request runs on the io scheduler and, like the other chains, goes through
        // bindObservable and addSubscription.
        addSubscription(bindObservable(ApiClient.getInstance()
                .withConfig(ApiConfig.getDefault())
                .create(CategoryListRequest.class)
                .getTags()
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        tagsLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tagsLoaded = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Loaded only when both the category and the tag requests succeeded
                        categoriesLoaded = categoryRequestLoading && tagsLoaded;
                        // Runs after both success and failure of the tag request, so loading
                        // always ends once the second request finishes.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Tag>>() {
                    @Override
                    public void call(List<Tag> tags) {
                        ((TagListAdapter)adapter).setTags(tags);
                    }
                }, new ErrorAction(getActivity())));
            }
}

/*
 * Lists the people in one category in a pull-to-refresh list with paging, and can show a toolbar
 * entry that opens the full tag list. The title, category id and entry flag are set through
 * setters and carried across recreation by onSaveInstanceState and onCreate. onRefresh2 loads the
 * first page of 20 and replaces the adapter items, while onLoadMore appends the next page starting
 * at the current item count. onResume starts a delayed refresh unless the loading flag is set.
 * Category selection events from RxBus are forwarded to the adapter for as long as the fragment
 * lifecycle allows.
 */
package com.veltadex.fanta.feature.discovery.fragment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.people.ApiClient;
import com.veltadex.api.people.api.CategoryListRequest;
import com.veltadex.api.people.model.TalentItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;
import com.veltadex.fanta.core.RxBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.discovery.adapter.CategoryAdapter;
import com.veltadex.fanta.feature.tag.fragment.TagListFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 分类详情页面
 */
public class CategoryDetailFragment extends SwipeRefreshListFragment {

    private String title;
    private int categoryId;
    /**
     * Set to true when a refresh request is subscribed and set back to false only by that
     * request's error; onResume skips its refresh while it is true.
     */
    private boolean loading;

    //是否显示全部分类入口
    private boolean showAllCategory = false;

    /**
     * Bundle keys under which the three setter-provided values are saved and restored.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_CATEGORY_ID = "categoryId";
    private static final String KEY_SHOW_ALL_CATEGORY = "showAllCategory";

    /**
     * The values go into fields, not arguments, so they survive recreation only through
     * onSaveInstanceState and the restore in onCreate.
     */
    public static CategoryDetailFragment newInstance(@NonNull String title, int categoryId, boolean showAllCategory) {
        CategoryDetailFragment categoryDetailFragment = new CategoryDetailFragment();
        categoryDetailFragment.setCategoryId(categoryId);
        categoryDetailFragment.setTitle(title);
        categoryDetailFragment.setShowAllCategory(showAllCategory);
        return categoryDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore runs only on recreation; a fresh instance keeps the values set by
        // newInstance.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            categoryId = savedInstanceState.getInt(KEY_CATEGORY_ID);
            showAllCategory = savedInstanceState.getBoolean(KEY_SHOW_ALL_CATEGORY);
        }
        loading = false;
        // The cast requires the list adapter to be a CategoryAdapter, which createAdapter
        // guarantees through newCategoryAdapter; the subscription is tied to the lifecycle and
        // delivers on the main thread.
        addSubscription(bindToLifecycle(RxBus.toObservable(CategorySelectedEvent.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CategorySelectedEvent>() {
                    @Override
                    public void call(CategorySelectedEvent categorySelectedEvent) {
                        ((CategoryAdapter)adapter).onCategorySelected(categorySelectedEvent);
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_CATEGORY_ID, categoryId);
        outState.putBoolean(KEY_SHOW_ALL_CATEGORY, showAllCategory);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newCategoryAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category_detail;
    }

    /**
     * A hook that lets subclasses supply their own CategoryAdapter subtype without breaking the
     * casts elsewhere in this class.
     */
    protected CategoryAdapter newCategoryAdapter() {
        return new CategoryAdapter(getContext());
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public void setShowAllCategory(boolean showAllCategory) {
        this.showAllCategory = showAllCategory;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView)findViewById(R.id.toolbar_title)).setText(title);
        // The click listener is attached either way, but a GONE entry receives no clicks.
        if (showAllCategory) {
            findViewById(R.id.toolbar_all_category).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.toolbar_all_category).setVisibility(View.GONE);
        }
        findViewById(R.id.toolbar_all_category).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int widgetId, View v) {
                TagListFragment.newInstance().open();
            }
        });
        // Adds a bottom gap below every item except the last, and only under a
        // LinearLayoutManager; for example, with 5 items the rows at positions 0 to 3 get the gap
        // and position 4 gets none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final int lastItemIndex = layoutManager.getItemCount() - 1;
                    final int currentIndex = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (currentIndex < lastItemIndex) {
                        final Resources resources = view.getResources();
                        outRect.bottom = resources
                                .getDimensionPixelSize(R.dimen.discovery_album_people_divider_height);
                    }
                }
            }
        });
        findViewById(R.id.toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void onRefresh2() {
        // Requests offset 0 with page size 20; the remaining arguments are passed exactly as
        // shown. The result replaces the adapter items, and stopLoading runs after either success
        // or error.
        addSubscription(bindToLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(CategoryListRequest.class)
                .getCategoryTalents(null, categoryId, 0, 20, 0, 0)
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TalentItem>>() {
                    @Override
                    public void call(List<TalentItem> list) {
                        ((CategoryAdapter) adapter).setItems(list);
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    protected void onLoadMore() {
        // The offset is the adapter's current item count, so with 20 items loaded the next request
        // asks for items from 20 onward. An empty or null page shows a toast instead of appending
        // anything.
        addSubscription(bindToLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(CategoryListRequest.class)
                .getCategoryTalents(null, categoryId, adapter.getItemCount(), 20, 0, 0)
                .subscribeOn(Schedulers.io()))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TalentItem>>() {
                    @Override
                    public void call(List<TalentItem> list) {
                        if (list == null || list.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((CategoryAdapter) adapter).addItems(list);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer result is delivered on the main thread and is tied to the lifecycle, so a
        // pause or destroy before it fires does not trigger refreshData.
        if (!loading) {
            //延迟 500 毫秒后再刷新数据
            addSubscription(bindToLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }
}

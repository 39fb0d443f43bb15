/*
 * Shows one category's homepage as a swipe-refresh list whose adapter holds category items,
 * optional albums and a paged list of talent items. A refresh runs three requests in a chain:
 * category info, then albums when a board key is set, then the first page of talent items. Each
 * step starts the next from its doAfterTerminate, so the chain goes on whether a step succeeded or
 * failed. Three flags record which steps completed; after a refresh they are combined into
 * allLoaded, and each onResume schedules a delayed refresh while allLoaded is false. Load-more
 * fetches further talent pages by offset, login events trigger a refresh, and category-selection
 * events go to the adapter.
 */
package com.veltadex.fanta.feature.categoryhomepage.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.sdk.service.ApiClient;
import com.veltadex.sdk.service.api.CategoryListRequest;
import com.veltadex.sdk.service.model.CategoryItem;
import com.veltadex.sdk.service.model.TalentItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.custom.CategoryAlbum;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.categoryhomepage.adapter.CategoryHomepageAdapter;
import com.veltadex.fanta.feature.categoryhomepage.api.CategoryAlbumRequest;
import com.veltadex.fanta.feature.categoryhomepage.api.CategoryHomepageRequest;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.bus.FeatureEventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.tag.fragment.TagListFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 分类主页
 */
public final class CategoryHomepageListFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Read from the arguments; controls whether the toolbar's all-categories button is shown and
     * clickable.
     */
    private boolean showAllCategoriesEntrance;

    private String categoryName;

    /**
     * Sent as-is to both the category-info and talent-list requests; it is -1 when the arguments
     * omit it.
     */
    private int categoryId;

    private boolean tagRecourseEntranceIsActive;

    private String recourseTagId;

    private String recourseTagTitle;

    private String recourseTagSubTitle;

    /**
     * When null or empty, the album request is skipped, and allLoaded is computed from two flags
     * instead of three.
     */
    private String categoryAlbumBoardKey;

    /**
     * Set only at the end of a refresh chain; while false, each onResume schedules another
     * refresh.
     */
    private boolean allLoaded;

    /**
     * Despite the name, set to true when the category request completes and false when it errors,
     * so it means the last category request succeeded.
     */
    private boolean categoryRequestLoading;

    /**
     * Same as the category flag, for the album request; it is read only when a board key is
     * present.
     */
    private boolean categoryAlbumLoading;

    /**
     * Updated only by refresh loads (skip 0), never by load-more, so a failed extra page does not
     * affect allLoaded.
     */
    private boolean tagsLoading;

    /**
     * Hands adapter creation to newAdapter, which reads fields filled in onCreate; if called
     * before onCreate, it would see the defaults false and null.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static CategoryHomepageListFragment newInstance(
            String categoryName,
            int categoryId,
            String categoryAlbumBoardKey,
            boolean tagRecourseEntranceIsActive,
            String recourseTagId,
            String recourseTagTitle,
            String recourseTagSubTitle,
            boolean showAllCategoriesEntrance) {
        // The keys written here must match the keys read back in onCreate, or those values fall
        // back to their defaults.
        Bundle bundle = new Bundle();
        bundle.putString("arg_category_name", categoryName);
        bundle.putInt("arg_category_id", categoryId);
        bundle.putBoolean("arg_tag_recourse_entrance_is_active", tagRecourseEntranceIsActive);
        bundle.putString("arg_recourse_tag_id", recourseTagId);
        bundle.putString("arg_recourse_tag_title", recourseTagTitle);
        bundle.putString("arg_recourse_tag_sub_title", recourseTagSubTitle);
        bundle.putString("arg_category_album_board_key", categoryAlbumBoardKey);
        bundle.putBoolean("show_all_categories_entrance", showAllCategoriesEntrance);
        CategoryHomepageListFragment fragment = new CategoryHomepageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are reset on every onCreate, so a recreated fragment starts a fresh load cycle
        // rather than inheriting an earlier result.
        setLoadMode(LoadMode.BOTH);
        allLoaded = false;
        categoryRequestLoading = false;
        categoryAlbumLoading = false;
        tagsLoading = false;
        Bundle argument = getArguments();
        // With no arguments every field gets the same defaults that the getters below would return
        // for missing keys.
        if (argument != null) {
            categoryName = argument.getString("arg_category_name");
            categoryId = argument.getInt("arg_category_id", -1);
            tagRecourseEntranceIsActive = argument.getBoolean("arg_tag_recourse_entrance_is_active", false);
            recourseTagId = argument.getString("arg_recourse_tag_id");
            recourseTagTitle = argument.getString("arg_recourse_tag_title");
            recourseTagSubTitle = argument.getString("arg_recourse_tag_sub_title");
            categoryAlbumBoardKey = argument.getString("arg_category_album_board_key");
            showAllCategoriesEntrance = argument.getBoolean("show_all_categories_entrance", false);
        } else {
            categoryName = null;
            categoryId = -1;
            tagRecourseEntranceIsActive = false;
            recourseTagId = null;
            recourseTagTitle = null;
            recourseTagSubTitle = null;
            categoryAlbumBoardKey = null;
            showAllCategoriesEntrance = false;
        }

        // 收到事件后重新加载数据
        addSubscription(bindObservable(FeatureEventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        // A login can change what the server returns, so the whole chain is re-run
                        // from the category request.
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 忽略错误
                    }
                }));

        // 将事件交给适配器处理
        addSubscription(bindObservable(EventBus.toObservable(CategorySelectedEvent.class).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new Action1<CategorySelectedEvent>() {
                    @Override
                    public void call(CategorySelectedEvent event) {
                        // Events are observed on the main thread, and the null check covers events
                        // arriving before the adapter exists.
                        if(adapter != null) {
                            ((CategoryHomepageAdapter)adapter).handleEvent(event);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 忽略错误
                    }
                }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category_homepage;
    }

    /**
     * Only the tag-recourse settings reach the adapter; category, album and talent data are pushed
     * in later by the load chain.
     */
    protected CategoryHomepageAdapter newAdapter() {
        return new CategoryHomepageAdapter(
                tagRecourseEntranceIsActive,
                recourseTagId,
                recourseTagTitle,
                recourseTagSubTitle);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 返回按钮
        findView(R.id.toolbar_nav).setOnClickListener(this);

        // 展示标题
        ((TextView)findView(R.id.toolbar_title)).setText(categoryName);
        findView(R.id.relative_layout_title_bar).setOnClickListener(this);

        // 展示全部分类的入口
        if(showAllCategoriesEntrance) {
            findView(R.id.toolbar_all_category).setVisibility(View.VISIBLE);
            findView(R.id.toolbar_all_category).setOnClickListener(this);
        } else {
            findView(R.id.toolbar_all_category).setVisibility(View.GONE);
        }

        // 设置分类之间的垂直间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing is applied only for a LinearLayoutManager; with any other manager the
                // item gets no offsets from this decoration.
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager) {
                    // 获取内容总量
                    final int numFeedItems = layoutManager.getItemCount();

                    // The layout position is used to ask the adapter for this row's view type and,
                    // for accounts, the type of the row above.
                    final int currentLayoutPosition = ((RecyclerView.LayoutParams)view.getLayoutParams())
                            .getViewLayoutPosition();
                    final CategoryHomepageAdapter.ItemType currentItemType = CategoryHomepageAdapter.ItemType
                            .fromValue(((CategoryHomepageAdapter)adapter).getItemViewType(currentLayoutPosition));
                    // Entrance, child-category and album rows always get the top margin, marking
                    // each as the start of its own section.
                    if(currentItemType == CategoryHomepageAdapter.ItemType.TAG_RECOURSE_LIST_ENTRANCE) {
                        outRect.top = view.getResources()
                                .getDimensionPixelSize(R.dimen.category_homepage_item_margin_top);
                    } else if(currentItemType == CategoryHomepageAdapter.ItemType.CHILD_CATEGORY_LIST) {
                        outRect.top = view.getResources()
                                .getDimensionPixelSize(R.dimen.category_homepage_item_margin_top);
                    } else if(currentItemType == CategoryHomepageAdapter.ItemType.CATEGORY_ALBUM_LIST) {
                        outRect.top = view.getResources()
                                .getDimensionPixelSize(R.dimen.category_homepage_item_margin_top);
                    } else if(currentItemType == CategoryHomepageAdapter.ItemType.CATEGORY_ACCOUNT) {
                        if(currentLayoutPosition == 0) {
                            outRect.top = view.getResources()
                                    .getDimensionPixelSize(R.dimen.category_homepage_item_margin_top);
                        } else {
                            final CategoryHomepageAdapter.ItemType previousItemType = CategoryHomepageAdapter.ItemType
                                    .fromValue(((CategoryHomepageAdapter)adapter).getItemViewType(currentLayoutPosition - 1));
                            if(currentItemType != previousItemType) {
                                outRect.top = view.getResources()
                                        .getDimensionPixelSize(R.dimen.category_homepage_item_margin_top);
                            }
                        }
                    }

                    // Only the last row gets the bottom margin: with 3 items, position 2 matches 3
                    // - 1 = 2.
                    if(currentLayoutPosition == numFeedItems - 1) {
                        outRect.bottom = view.getResources()
                                .getDimensionPixelSize(R.dimen.category_homepage_item_margin_bottom);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Returns early when ClickGuard.allowClick() reports false, so none of the actions below
        // run.
        if (!ClickGuard.allowClick()) return;
        switch (view.getId()) {
            case R.id.toolbar_nav:
                Activity activity = getActivity();
                if (activity != null) {
                    // Going back is routed through the activity's back handling, and is skipped
                    // when the fragment is detached.
                    activity.onBackPressed();
                }
                break;
            case R.id.toolbar_all_category:
                TagListFragment.newInstance()
                        .showFragment();
                break;
            case R.id.relative_layout_title_bar:
                // 回到页面顶部
                recyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 进入界面后, 延时触发数据加载
        if(!allLoaded) {
            addSubscription(bindObservable(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    @Override
    protected void onRefresh2() {
        // A pull-to-refresh always restarts from the category request; albums and talent items
        // follow through the chain.
        loadCategoryInfo();
    }

    /**
     * The request is subscribed on the io scheduler; doAfterTerminate then calls loadAlbums after
     * either completion or error, so one failure does not stop the later steps.
     */
    private void loadCategoryInfo() {
        addSubscription(bindObservable(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance())
                .create(CategoryHomepageRequest.class)
                .request(categoryId)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Set in doOnCompleted, after the item list has already been handed to the
                        // adapter in onNext.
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
                        loadAlbums();
                    }
                })
                .subscribe(new Action1<List<CategoryItem>>() {
                    @Override
                    public void call(List<CategoryItem> items) {
                        ((CategoryHomepageAdapter)adapter).setCategoryItems(items);
                    }
                }, new ErrorAction(getActivity())));
    }

    private void loadAlbums() {
        // Without a board key the album step is skipped and the talent refresh starts at once.
        if(!TextUtils.isEmpty(categoryAlbumBoardKey)) {
            addSubscription(bindObservable(CategoryAlbumRequest.request(categoryAlbumBoardKey))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            categoryAlbumLoading = true;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            categoryAlbumLoading = false;
                        }
                    })
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            // As with the category step, this runs after success or failure, so
                            // the talent list is always requested.
                            loadItems(true);
                        }
                    })
                    .subscribe(new Action1<List<CategoryAlbum>>() {
                        @Override
                        public void call(List<CategoryAlbum> items) {
                            ((CategoryHomepageAdapter)adapter).setCategoryAlbums(items);
                        }
                    }, new ErrorAction(getActivity(), false, false)));
        } else {
            loadItems(true);
        }
    }

    private void loadItems(final boolean refresh) {
        // A refresh reads from offset 0; load-more uses the number of talent items already held,
        // so with 40 loaded the next page of 20 starts at skip 40.
        Integer skip = refresh ? 0 :((CategoryHomepageAdapter)adapter).getTalentItems().size();
        addSubscription(bindObservable(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance())
                .create(CategoryListRequest.class)
                .request(null, categoryId, skip, 20, null, null)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only refresh loads touch the talent flag, so load-more results never
                        // change allLoaded.
                        if (refresh) {
                            tagsLoading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(refresh) {
                            tagsLoading = false;
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after the last step of a refresh: with a board key all three flags
                        // must be true, otherwise only the category and talent flags count.
                        if(refresh) {
                            if(!TextUtils.isEmpty(categoryAlbumBoardKey)) {
                                allLoaded = categoryRequestLoading && categoryAlbumLoading && tagsLoading;
                            } else {
                                allLoaded = categoryRequestLoading && tagsLoading;
                            }
                        }
                        // Called after every talent load, refresh or load-more, success or
                        // failure, so the loading indicator is cleared at the end of each chain.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TalentItem>>() {
                    @Override
                    public void call(List<TalentItem> items) {
                        // A refresh replaces the talent list, while load-more appends to it.
                        if (refresh) {
                            ((CategoryHomepageAdapter)adapter).setTalentItems(items);
                        } else {
                            // An empty or null extra page shows a toast and leaves the adapter
                            // unchanged, so the next load-more asks for the same offset again.
                            if (items == null || items.size() == 0) {
                                showToast("没有更多了");
                                return;
                            }
                            ((CategoryHomepageAdapter)adapter).addTalentItems(items);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    protected void onLoadMore() {
        // Only talent items are paged, so load-more skips the category and album steps and does
        // not update allLoaded.
        loadItems(false);
    }

}

/*
 * Shows a paged, pull-to-refresh list of RepliedRecourse items loaded from UserRecourseService,
 * with an empty-state panel when a refresh yields no items. onRestoreState creates or restores two
 * pieces of shared state, the item list (dataHelper) and the paging state (pagerHelper), and
 * onSaveState writes them back as JSON under the same keys. The adapter is built from dataHelper,
 * so dataHelper must exist before createAdapter runs. Refresh and load-more both go through
 * loadList, which asks pagerHelper for the page and hands results to applyLoadedItems; onResume
 * starts a refresh only while logged in and before any refresh has succeeded.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.RepliedRecourse;
import com.veltadex.api.service2.UserRecourseService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.recourse.view.adapter.ReplyListAdapter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 列出我抢答过的快问
 */

public class MyRecourseAnswerListFragment extends FDSwipeRefreshListFragment {

    /**
     * The same instance is passed to ReplyListAdapter, so loaded items are applied by mutating it
     * in place rather than by reassigning the field.
     */
    private DataList<RepliedRecourse> dataHelper;

    /**
     * Supplies the page number and page size for each request and is updated with every response
     * before the items are applied.
     */
    private PageCounter<RepliedRecourse> pagerHelper;

    private LinearLayout emptyContainer;

    /**
     * Set to true only when a refresh completes, and set back to false when one fails; it is saved
     * with the state, so onResume skips re-requesting after recreation once data has loaded.
     */
    private boolean refreshSucceeded = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static MyRecourseAnswerListFragment newInstance() {
        return new MyRecourseAnswerListFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new DataList<>();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // A missing key gives a null string, for which Gson returns null; that case and any
            // parse exception both fall through to the finally block, which substitutes an empty
            // list.
            try {
                String json = savedInstanceState.getString("data-helper");
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // RepliedRecourse elements instead of untyped maps.
                Type type = new TypeToken<DataList<RepliedRecourse>>() {
                }.getType();
                dataHelper = gson.fromJson(json, type);
            } catch (Exception ignored) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DataList<>();
                }
            }
            try {
                String json = savedInstanceState.getString("pager-helper");
                Type type = new TypeToken<PageCounter<RepliedRecourse>>() {
                }.getType();
                pagerHelper = gson.fromJson(json, type);
            } catch (Exception ignored) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Adds a bottom gap under every item except the last, and only for linear layouts; the gap
        // is the dimension or 20 px, whichever is larger, so a 12 px dimension yields 20 px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                        Resources resources = view.getResources();
                        outRect.bottom = Math.max(resources.getDimensionPixelSize(R.dimen.tag_simple_margin_top), 20);
                    }
                }
            }
        });
        bindEmptyViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.getInstance().isLoggedIn() && !refreshSucceeded) {
            // The zero-delay timer defers startRefresh until after onResume returns, delivering it
            // on the main thread instead of calling it inline.
            addSubscription(bindLifecycle(Observable
                    .timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long delay) {
                            startRefresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void bindEmptyViews() {
        emptyContainer = findView(R.id.emptyContainer);
        TextView textView = findView(R.id.emptyContent);
        // Sets the message shown in the empty-state panel.
        textView.setText("\u4f60\u8fd8\u6ca1\u6709\u62a2\u7b54\u8fc7\u5feb\u95ee\u54e6~");
    }

    protected ReplyListAdapter newAdapter() {
        return new ReplyListAdapter(dataHelper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recourse;
    }

    @Override
    protected void onRefreshStart() {
        loadList(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadList(false);
    }


    /**
     * Load-more calls nextPage(false) and refresh calls nextPage(true). The hooks run in a fixed
     * order: doOnNext updates paging and load mode before the subscriber applies the items.
     * doOnCompleted or doOnError then record the refresh outcome, and doOnTerminate stops the
     * loading indicator on both success and failure. Errors reach ToastHttpErrorHandler.
     */
    protected void loadList(final boolean isRefresh) {
        addSubscription(bindLifecycle(ApiClient.getInstance().create(UserRecourseService.class)
                .listRepliedRecourses(null, null, null, null,
                        pagerHelper.nextPage(isRefresh), pagerHelper.getPageSize())
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<RepliedRecourse>>() {
                    @Override
                    public void call(List<RepliedRecourse> recourses) {
                        pagerHelper.updatePage(isRefresh, recourses);
                        if (isRefresh) {
                            // An empty first page keeps the mode at "refresh", while a non-empty
                            // one switches it to "both"; load-more results never change the mode.
                            if (ListUtils.isEmpty(recourses)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only refreshes touch refreshSucceeded, so a failed load-more does not
                        // trigger another refresh on resume.
                        if (isRefresh) {
                            refreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isRefresh) {
                            refreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<RepliedRecourse>>() {
                    @Override
                    public void call(List<RepliedRecourse> items) {
                        applyLoadedItems(items, isRefresh);
                    }
                }, new ToastHttpErrorHandler(this)));
    }


    private void applyLoadedItems(List<RepliedRecourse> items, boolean isRefresh) {
        // dataHelper is null after releaseResources, so results that arrive late are dropped here.
        if (dataHelper != null) {
            if (isRefresh) {
                // A refresh replaces the whole list, and the empty panel is toggled from the list
                // after replacement; a refresh returning zero items shows the panel.
                dataHelper.setItems(items);
                refreshAdapter();
                if (ListUtils.isEmpty(dataHelper.getItems())) {
                    emptyContainer.setVisibility(View.VISIBLE);
                } else {
                    emptyContainer.setVisibility(View.GONE);
                }
            } else {
                // An empty load-more page shows a short toast, and the view is redrawn only when
                // addItems reports a change.
                if (ListUtils.isEmpty(items)) {
                    showShortToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                } else {
                    if (dataHelper.addItems(items)) {
                        refreshAdapter();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // These keys and value types must match those read in onRestoreState, or the restore falls
        // back to defaults.
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    private void refreshAdapter() {
        // Skips the redraw when the view or adapter is not there; the cast relies on the adapter
        // having come from newAdapter.
        if (recyclerView != null && adapter != null) {
            ((ReplyListAdapter) adapter).refresh();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // After this, applyLoadedItems ignores any pending results because of its null check.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }


}

/*
 * Shows the help screen as a swipe-to-refresh list whose data holder, a UseHelpModel2, feeds
 * HelpListAdapter. On restore, the holder and a flag recording whether the last refresh succeeded
 * come back from the Bundle. onResume starts a refresh whenever that flag is false. onRefreshStart
 * fetches the help data, copies its first value into the holder and redraws the adapter.
 * onSaveState writes the same two keys that onRestoreState reads, and releaseResources empties and
 * drops the holder, which the response handler checks before use.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.api.ApiService;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.UseHelpModel;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.me.model.settings.UseHelpModel2;
import com.veltadex.fanta.feature.me.view.adapter.HelpListAdapter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 帮助页面
 */
public final class HelpFragment extends FDSwipeRefreshListFragment {
    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Load mode is set to "refresh" in both branches, so it is never read back from saved
        // state here.
        setLoadMode("refresh");
        if (savedInstanceState == null) {
            refreshSucceeded = false;
            helper = new UseHelpModel2();
        } else {
            Gson gson = new Gson();
            // A missing key defaults to false, so a restored fragment with no saved flag fetches
            // again on resume.
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);

            // A missing key gives a null string, which Gson parses to null, and malformed JSON
            // throws. In either case helper stays null and the finally block replaces it with an
            // empty model, so helper is never null after a restore.
            try {
                String temp = savedInstanceState.getString("data-helper");
                helper = gson.fromJson(temp, new TypeToken<UseHelpModel2>() {}.getType());
            } catch (Exception ignore) {
                // nothing to do
            } finally {
                if (helper == null) {
                    helper = new UseHelpModel2();
                }
            }
        }

        // The page view is reported on every restore, including first creation with a null Bundle.
        tracker.setPage("基础", "帮助");
        tracker.trackPageView();

    }



    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected HelpListAdapter newAdapter() {
        return new HelpListAdapter(helper);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("帮助");
    }

    private void refreshAdapter() {
        // Skips the redraw when the list or adapter does not exist; the fetched content still
        // stays in helper.
        if (recyclerView != null && adapter != null) {
            ((HelpListAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-refresh repeats on every resume until a refresh has completed. The zero-delay timer
        // moves the refresh() call out of onResume itself, and the subscription goes through
        // bindLifecycle.
        if (!refreshSucceeded) {
            addSubscription(bindLifecycle(
                    Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Success is marked on completion, not on data arrival: refreshSucceeded and
        // setRequestSuccess(true) are set only after the stream finishes without error. An error
        // sets both to false and also reaches ToastHttpErrorHandler, and stopLoading runs after
        // either ending.
        addSubscription(bindLifecycle(ApiClient
                .getInstance()
                .createService(ApiService.class)
                .getUseHelpUrl().subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshSucceeded = true;
                        setRequestSuccess(true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshSucceeded = false;
                        setRequestSuccess(false);
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<UseHelpModel>() {
                    @Override
                    public void call(UseHelpModel useHelpModel) {
                        // helper is null after releaseResources, so a late response is dropped. A
                        // null model or an empty values list leaves the current help content
                        // untouched. Only element 0 of getValues() is kept; with three entries,
                        // entries 1 and 2 are ignored.
                        if (helper != null
                                && useHelpModel != null
                                && !ListUtils.isEmpty(useHelpModel.getValues())) {
                            helper.setUseHelp(useHelpModel.getValues().get(0));
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));

    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // These keys must match the ones onRestoreState reads, or the flag and helper fall back to
        // their defaults on restore.
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(helper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (helper != null) {
            // After helper becomes null, the guard in onRefreshStart's handler ignores any
            // response that is still in flight.
            helper.clearUseHelp();
            helper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    private UseHelpModel2 helper;
    /**
     * True only after a refresh stream has completed. It is saved across state loss, so a screen
     * that already loaded does not fetch again on resume.
     */
    private boolean refreshSucceeded;
}

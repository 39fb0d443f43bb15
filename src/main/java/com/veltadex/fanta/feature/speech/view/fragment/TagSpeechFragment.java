/*
 * Shows a paged list of TagSpeechItem for one tag id, fetched with
 * SpeechService.listKnowledgeTagSpeeches. newInstance stores the tag id and a Gson-serialized
 * ReferrerTracker in the arguments. onRestoreState either rebuilds dataHelper (a SpeechTagModel)
 * and pagerHelper (a PageCounter) from JSON written by onSaveState, or creates them fresh from the
 * arguments. Refresh and load-more both go through requestSpeeches, which updates the page counter
 * for each received page; they then replace or append items in dataHelper and call the adapter's
 * refresh. The success flag from the last refresh decides whether onResume reloads.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.tag.ApiClient;
import com.veltadex.network.model.TagSpeechItem;
import com.veltadex.network.service.SpeechService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.speech.data.SpeechTag;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechListAdapter2;
import com.veltadex.fanta.feature.speech.view.album.SpeechTagModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 标签下的讲列表
 */
public final class TagSpeechFragment extends FDSwipeRefreshListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // createListAdapter passes the current dataHelper to SpeechListAdapter2; items are later
        // changed on that object and refreshAdapter then calls the adapter's refresh().
        return createListAdapter();
    }

    /**
     * Only the tag id is kept from speechTag, and referrerHelper is stored as JSON text so that
     * applyArguments can rebuild it with Gson.
     */
    public static TagSpeechFragment newInstance(SpeechTag speechTag, ReferrerTracker referrerHelper) {
        TagSpeechFragment tagFragment = new TagSpeechFragment();
        Bundle args = new Bundle();
        args.putInt("param_tag_id", speechTag.getTagId());
        args.putString("param_sa_helper", new Gson().toJson(referrerHelper));
        tagFragment.setArguments(args);
        return tagFragment;
    }

    protected SpeechListAdapter2 createListAdapter() {
        return new SpeechListAdapter2(dataHelper);
    }

    /**
     * Holds the tag id, the referrer tracker and the loaded items, and is saved and restored as
     * JSON.
     */
    private SpeechTagModel dataHelper;

    /**
     * Supplies the page number and size for each request, and is told about every received page
     * through updatePage.
     */
    private PageCounter<TagSpeechItem> pagerHelper;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // With saved state, the mode and success flag return as saved. A JSON failure is only
        // logged, and the finally block guarantees that both helpers are non-null.
        if (null != savedInstanceState) {
            setLoadMode(savedInstanceState.getString("mode"));

            // A missing key reads as false, so such a restored fragment reloads on resume.
            setRequestSuccess(BooleanUtils.valueOrFalse(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time")));

            final String dataHelperJson = savedInstanceState.getString("data-helper");
            final String pagerHelperJson = savedInstanceState.getString("pager-helper");

            final Gson gson = new Gson();
            try {
                dataHelper = gson.fromJson(dataHelperJson, new TypeToken<SpeechTagModel>(){}.getType());
                pagerHelper = gson.fromJson(pagerHelperJson, new TypeToken<PageCounter<TagSpeechItem>>(){}.getType());
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // Each helper can still be null after an exception, or because Gson returns null
                // for a null string when a key is missing; each is filled in separately, and
                // dataHelper is rebuilt from the arguments.
                if (null == dataHelper) {
                    dataHelper = new SpeechTagModel();
                    applyArguments();
                }
                if (null == pagerHelper) {
                    pagerHelper = new PageCounter<>();
                }
            }
        } else {
            dataHelper = new SpeechTagModel();
            applyArguments();
            pagerHelper = new PageCounter<>();
        }
    }

    private void applyArguments() {
        final Bundle args = getArguments();
        // Requires the arguments set by newInstance; with no arguments, args is null and this call
        // throws.
        dataHelper.setTagId(args.getInt("param_tag_id"));
        dataHelper.setSaHelper(new Gson().fromJson(args.getString("param_sa_helper"), new TypeToken<ReferrerTracker>(){}.getType()));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Writes every key that onRestoreState reads, with the helpers stored as Gson JSON
        // strings.
        outState.putString("mode", getLoadMode());

        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));

        final Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh on resume is skipped when isRequestSuccess() is true. The 0 ms timer moves it
        // out of onResume, and bindLifecycle cancels it on teardown.
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long delay) {
                            onTimer(delay);
                        }

                        private void onTimer(Long delay) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // requestSpeeches(true) asks pagerHelper for the refresh page. The flag is set on
        // completion and cleared on error, and doOnTerminate stops loading before the subscriber's
        // completion or error handler runs.
        addSubscription(bindLifecycle(requestSpeeches(true))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onRequestError(throwable);
                    }

                    private void onRequestError(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TagSpeechItem>>() {
                    @Override
                    public void call(List<TagSpeechItem> tagSpeechItems) {
                        onSpeechesRefreshed(tagSpeechItems);
                    }

                    private void onSpeechesRefreshed(List<TagSpeechItem> tagSpeechItems) {
                        // setItems replaces the whole list, whereas load-more appends with
                        // addItems.
                        dataHelper.setItems(tagSpeechItems);
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onLoadMoreStart() {
        // The success flag is left untouched here, so a failed load-more does not make onResume
        // reload.
        addSubscription(bindLifecycle(requestSpeeches(false))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TagSpeechItem>>() {
                    @Override
                    public void call(List<TagSpeechItem> tagSpeechItems) {
                        onSpeechesLoadedMore(tagSpeechItems);
                    }

                    private void onSpeechesLoadedMore(List<TagSpeechItem> tagSpeechItems) {
                        // An empty page only shows a short toast and leaves dataHelper as it was.
                        if (ListUtils.isEmpty(tagSpeechItems)) {
                            showShortToast("没有更多了");
                        } else {
                            dataHelper.addItems(tagSpeechItems);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        // Skips the redraw if the view or adapter no longer exists; the data in dataHelper is
        // still updated.
        if (null != recyclerView && null != adapter) {
            ((SpeechListAdapter2) adapter).refresh();
        }
    }

    /**
     * The page number is read when the request is built. doOnNext calls updatePage with the same
     * forRefresh before any subscriber sees the list, so the counter is updated only for a page
     * that actually arrives. Because of observeOn, the later handlers and adapter updates run on
     * the Android main thread.
     */
    private Observable<List<TagSpeechItem>> requestSpeeches(final boolean forRefresh) {
        return ApiClient.getInstance().create(SpeechService.class)
                .listKnowledgeTagSpeeches(dataHelper.getTagId(), pagerHelper.nextPage(forRefresh), pagerHelper.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<TagSpeechItem>>() {
                    @Override
                    public void call(List<TagSpeechItem> tagSpeechItems) {
                        onSpeechesFetched(tagSpeechItems);
                    }

                    private void onSpeechesFetched(List<TagSpeechItem> tagSpeechItems) {
                        pagerHelper.updatePage(forRefresh, tagSpeechItems);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

}

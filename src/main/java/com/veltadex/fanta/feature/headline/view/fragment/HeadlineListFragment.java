/*
 * Shows a paged list of headlines inside a swipe-refresh list. Arguments and any saved bundle are
 * read in onRestoreState, and onResume starts a refresh until one has completed. requestList
 * fetches pages of 20, keeping a cursor that the server returns in the "last_key" response header.
 * Each page is converted to HeadlineItem and either replaces or extends dataHelper, the list the
 * adapter was built on. Player events and EmptyMarker bus events only redraw the adapter; they
 * never reload data.
 */
package com.veltadex.fanta.feature.headline.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.content.ContentClient;
import com.veltadex.api.content.model.HeadlineItem;
import com.veltadex.api.content.model.HeadlineSummary;
import com.veltadex.api.content.service.HeadlineService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.headline.share.ToplineShareHelper;
import com.veltadex.fanta.feature.headline.view.adapter.HeadlineTitleAdapter;
import com.veltadex.fanta.feature.homepage.logic.event.EmptyMarker;
import com.veltadex.fanta.feature.request.RequestHeaders;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class HeadlineListFragment extends FDSwipeRefreshListFragment {

    /**
     * Set true only when a refresh request completes and set false when one fails; load-more
     * requests leave it alone. While it is false, every onResume schedules another refresh. It is
     * saved and restored, so a recreated screen that already had data does not reload.
     */
    private boolean dataRefreshed;

    /**
     * The same instance is handed to the adapter in newAdapter, and requests change it through
     * setItems and addItems. releaseResources clears it and sets it to null, which is why the
     * result subscriber checks for null.
     */
    private DataList<HeadlineItem> dataHelper;

    /**
     * Registered with the player controller in initView and unregistered in clearRootView.
     */
    private DefaultPlayerListener playerListener;

    /**
     * Paging cursor. It is null when starting from the first page and is replaced by the
     * "last_key" header after each successful response. When it is empty, load-more stops without
     * sending a request.
     */
    private String startKey;

    /**
     * Read from the arguments and sent with every list request through RequestHeaders.
     */
    private String appReferrer;

    private String fdEvent;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }


    /**
     * The two analytics strings are stored under the same keys that onRestoreState reads back.
     */
    public static HeadlineListFragment newInstance(String tracker, Integer from, String appReferrer, String fdEvent) {
        Bundle bundle = SensorsBundles.build(tracker, from);
        bundle.putString("analysis-app-referrer", appReferrer);
        bundle.putString("analysis-fd-event", fdEvent);
        HeadlineListFragment instance = new HeadlineListFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            appReferrer = argBundle.getString("analysis-app-referrer");
            fdEvent = argBundle.getString("analysis-fd-event");
        } else {
            appReferrer = null;
            fdEvent = null;
        }
        // A fresh start (no saved state) allows only pull-to-refresh and begins with an empty list
        // and no cursor.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            dataRefreshed = false;
            dataHelper = new DataList<>();
            startKey = null;
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            dataRefreshed = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataString = savedInstanceState.getString("data-helper");
                // The TypeToken keeps the HeadlineItem element type, which would otherwise be lost
                // to erasure when the JSON written by onSaveState is parsed.
                dataHelper = GsonInstrumentation.fromJson(gson, dataString, new TypeToken<DataList<HeadlineItem>>() {
                }.getType());
            } catch (Exception ignore) {
            } finally {
                // The finally block leaves a non-null empty list whether parsing throws or yields
                // null, for example when the "data-helper" key is missing.
                if (dataHelper == null) {
                    dataHelper = new DataList<>();
                }
            }
            try {
                startKey = savedInstanceState.getString("start_key");
            } catch (Exception ignore) {
                startKey = null;
            }
        }
        // Page info is set before onPageView so the page-view event carries it.
        tracker.setPageInfo("头条", "全部头条列表");
        tracker.onPageView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Every EmptyMarker posted on the bus redraws the list; errors on that stream are dropped.
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyMarker.class))
                .subscribe(new Action1<EmptyMarker>() {
                    @Override
                    public void call(EmptyMarker marker) {
                        refreshAdapter();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    protected HeadlineTitleAdapter newAdapter() {
        return new HeadlineTitleAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("每日一点");
        showShareAction();
        ExposureEvents.trackView(actionImageView, tracker);
        // Tapping the action image shares through ToplineShareHelper with this page's tracker.
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                ToplineShareHelper.getInstance().share(getActivity(), tracker);
            }
        });
        // Any player state, repeat-mode, timeline or track change redraws the list.
        playerListener = new DefaultPlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                refreshAdapter();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                refreshAdapter();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                refreshAdapter();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                refreshAdapter();
            }
        };
        PlayerController.getInstance().addListener(playerListener);
    }

    private void refreshAdapter() {
        // Skips the redraw when the view or adapter has not been created yet or has already been
        // torn down.
        if (recyclerView != null && adapter != null) {
            ((HeadlineTitleAdapter) adapter).refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Removes the listener from the singleton controller so it stops calling refreshAdapter
        // after the view is gone. Nulling the field makes a second call do nothing.
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataRefreshed) {
            // A zero-delay timer runs the refresh as a separate event instead of inside onResume.
            // It is bound to the lifecycle, so it is dropped if the screen goes away first.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //do nothing
                        }
                    }));
        }
    }

    @Override
    protected void onRefreshStart() {
        requestList(true);
    }

    @Override
    protected void onLoadMoreStart() {
        requestList(false);
    }

    private void requestList(final boolean refresh) {
        // A refresh always restarts from the first page. Load-more with no cursor shows a toast,
        // stops the spinner and returns without a request.
        if (refresh) {
            startKey = null;
        } else if (TextUtils.isEmpty(startKey)) {
            showShortToast("没有更多了");
            stopLoading();
            return;
        }
        // Requests up to 20 headlines after startKey on the IO scheduler, sending the analytics
        // headers.
        addSubscription(bindLifecycle(ContentClient.getInstance()
                .withHeaders(RequestHeaders.headers(appReferrer, fdEvent))
                .create(HeadlineService.class)
                .listHeadlines(null, startKey, 20)
                .subscribeOn(Schedulers.io()))
                .flatMap(new Func1<Response<List<HeadlineSummary>>, Observable<List<HeadlineSummary>>>() {
                    @Override
                    public Observable<List<HeadlineSummary>> call(Response<List<HeadlineSummary>> response) {
                        // On success the next cursor comes from the "last_key" header. A missing
                        // header gives null, so the next load-more stops early. A non-2xx response
                        // becomes an HttpException so it reaches the error path.
                        if (response.isSuccessful()) {
                            try {
                                startKey = response.headers().get("last_key");
                            } catch (Exception e) {
                                startKey = null;
                            }
                            return Observable.just(response.body());
                        } else {
                            return Observable.error(new HttpException(response));
                        }
                    }
                })
                .map(new Func1<List<HeadlineSummary>, List<HeadlineItem>>() {
                    @Override
                    public List<HeadlineItem> call(List<HeadlineSummary> summaries) {
                        // Each summary is converted to HeadlineItem through GsonUtils. A null body
                        // is passed on as null.
                        if (summaries != null) {
                            List<HeadlineItem> result = new ArrayList<>();
                            for (HeadlineSummary summary : summaries) {
                                result.add(GsonUtils.fromJson(summary, HeadlineItem.class));
                            }
                            return result;
                        } else {
                            return null;
                        }
                    }
                })
                .doOnNext(new Action1<List<HeadlineItem>>() {
                    @Override
                    public void call(List<HeadlineItem> items) {
                        // Only refreshes change the load mode. An empty first page allows refresh
                        // only; otherwise both refresh and load-more are enabled.
                        if (refresh) {
                            if (ListUtils.isEmpty(items)) {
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
                        // Only a refresh records success in dataRefreshed and setRequestSuccess,
                        // so a failed load-more does not cause onResume to reload.
                        if (refresh) {
                            dataRefreshed = true;
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            dataRefreshed = false;
                            setRequestSuccess(false);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the spinner always stops.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<HeadlineItem>>() {
                    @Override
                    public void call(List<HeadlineItem> items) {
                        // dataHelper may already be null if releaseResources ran before the
                        // response arrived.
                        if (dataHelper != null) {
                            if (refresh) {
                                // A refresh replaces the whole list, even when the new page is
                                // empty.
                                dataHelper.setItems(items);
                                refreshAdapter();
                            } else {
                                if (ListUtils.isEmpty(items)) {
                                    showShortToast("没有更多了");
                                } else if (dataHelper.addItems(items)) {
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Writes the same keys that onRestoreState reads; the list is stored as a JSON string.
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", dataRefreshed);
        outState.putString("data-helper", GsonInstrumentation.toJson(gson, dataHelper));
        outState.putString("start_key", startKey);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

}

/*
 * Shows one speech album as a swipe-to-refresh list: the album id and an optional ticket come from
 * the fragment arguments, and the loaded album, items, coupons and download progress all live in
 * one SpeechAlbumInfo. onRestoreState fills that object, either from saved JSON or fresh from the
 * arguments, and then hands the same instance to every helper and presenter. initView binds those
 * helpers, so it relies on onRestoreState having run first. A load zips the album request with the
 * playlist request, then requests coupons, then reads local download progress, and finally
 * refreshes the helpers. RxBus events reach the fragment throughout its life; most carry an int
 * that must equal getIdentityHash() before they act on this instance.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.album.AlbumApiClient;
import com.veltadex.network.model.AlbumDetail;
import com.veltadex.network.service.AlbumService;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.content.ApiClient;
import com.veltadex.api.model4.Playlist;
import com.veltadex.api.model4.Progress;
import com.veltadex.api.model4.Ticket;
import com.veltadex.api.service3.AlbumApi;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.api.service3.TicketApi;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.download.event.UrlOnlyEvent;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.speech.payload.CountEvent;
import com.veltadex.fanta.feature.speech.payload.IndexEvent;
import com.veltadex.fanta.feature.speech.payload.IntHolder;
import com.veltadex.fanta.feature.speech.payload.OffsetEvent;
import com.veltadex.fanta.feature.speech.payload.PositionEvent;
import com.veltadex.fanta.feature.speech.payload.RankEvent;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechSelectedEvent;
import com.veltadex.fanta.feature.speech.helper.AlbumHeaderPresenter;
import com.veltadex.fanta.feature.speech.helper.PlayHelper;
import com.veltadex.fanta.feature.speech.helper.ShareCardPresenter;
import com.veltadex.fanta.feature.speech.helper.SpeechAlbumPayHelper;
import com.veltadex.fanta.feature.speech.helper.SpeechPlaybackPresenter;
import com.veltadex.fanta.feature.speech.helper.SpeechShareHelper;
import com.veltadex.fanta.feature.speech.helper.StatusHelper;
import com.veltadex.fanta.feature.speech.helper.WebViewPresenter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechAlbumDetailAdapter;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;
import com.veltadex.fanta.service.NetWorkStateService;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SpeechAlbumDetailFragment extends FDSwipeRefreshListFragment implements SpeechPlaybackPresenter.PlaybackCallback, PlayHelper.Callback, WebViewPresenter.WebViewCallback {

    /**
     * Overload with no album ticket: it passes null, so claimSpeechAlbum later finds an empty
     * ticket and only calls refresh.
     */
    public static SpeechAlbumDetailFragment newInstance(String albumId, String sensorFrom, Integer sensorPosition, String sensorCategory) {
        return newInstance(albumId, null, sensorFrom, sensorPosition, sensorCategory);
    }

    /**
     * Overload with no navigation value: the sensor navigation argument is passed on as null.
     */
    public static SpeechAlbumDetailFragment newInstance(String albumId, String albumTicket, String sensorFrom, Integer sensorPosition, String sensorCategory) {
        return newInstance(albumId, albumTicket, sensorFrom, sensorPosition, null, sensorCategory);
    }

    /**
     * The sensor values go into the bundle first; the album id and ticket are then added under the
     * two keys that initDataFromArguments reads back.
     */
    public static SpeechAlbumDetailFragment newInstance(String albumId, String albumTicket, String sensorModule, Integer sensorPosition, String sensorNav, String sensorCategory) {

        Bundle bundle = SensorsBundles.build(sensorModule, sensorPosition, sensorNav, sensorCategory);

        SpeechAlbumDetailFragment fragment = new SpeechAlbumDetailFragment();

        bundle.putString("param_speech_album_id", albumId);
        bundle.putString("param_speech_album_ticket", albumTicket);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The adapter gets the same dataHelper instance the helpers use, so changes made by bus
     * handlers show up after refreshAdapter. It also gets the identity hash that the bus filters
     * in initData compare with event values.
     */
    protected SpeechAlbumDetailAdapter newAdapter() {
        return new SpeechAlbumDetailAdapter(dataHelper, getIdentityHash(), tracker);
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * 专辑详情的数据帮助类
     */
    private SpeechAlbumInfo dataHelper;

    /**
     * Created in onRestoreState, bound in initView, unbound in clearRootView and refreshed in
     * refreshHelpers once a load succeeds.
     */
    private StatusHelper statusHelper;

    /**
     * Follows the same bind, unbind and refresh cycle as statusHelper. It is also told about
     * offset changes and is released in onDestroy.
     */
    private PlayHelper playHelper;

    /**
     * Follows the same bind, unbind and refresh cycle as statusHelper, working from the shared
     * dataHelper.
     */
    private AlbumHeaderPresenter progressHelper;

    /**
     * Unlike the other helpers it is never bound or refreshed here. It takes a direct reference to
     * this fragment and is detached in onDestroy.
     */
    private SpeechPlaybackPresenter downloadHelper;

    /**
     * Follows the same bind, unbind and refresh cycle as statusHelper, and reports back through
     * the WebViewCallback this fragment implements.
     */
    private WebViewPresenter couponHelper;

    @Override
    protected void initData() {

        super.initData();


        // Login and logout both reload the album, because fetchCoupons only asks for coupons while
        // AccountManager reports a logged-in user.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        refresh();
                    }
                }, new ToastHttpErrorHandler(getContext())));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent event) {
                        refresh();
                    }
                }, new ToastHttpErrorHandler(getContext())));

        // The event's title value is passed to containsItem, so only an event that matches one of
        // this album's items triggers a reload.
        addSubscription(bindLifecycle(RxBus.toObservable(ShareEvent.class))
                .subscribe(new Action1<ShareEvent>() {
                    @Override
                    public void call(ShareEvent event) {
                        if (dataHelper.containsItem(event.getTitle())) {
                            refresh();
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));

        // Only a CountEvent whose count equals this fragment's identity hash passes. It shares the
        // album web page using the URL and title already held in dataHelper.
        addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class))
                .filter(new Func1<CountEvent, Boolean>() {
                    @Override
                    public Boolean call(CountEvent countEvent) {
                        return getIdentityHash() == countEvent.getCount();
                    }
                })
                .subscribe(new Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent countEvent) {
                        SpeechAlbumWebViewFragment.shareCurrentPage(dataHelper.getAlbumUrl(), dataHelper.getAlbumTitle()).postEventWithoutContext();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));


        // getAlbumWithItems stays null until fetchAlbumInfo has delivered an album, so a share
        // request that arrives before the first load is dropped.
        addSubscription(bindLifecycle(RxBus.toObservable(RankEvent.class))
                .filter(new Func1<RankEvent, Boolean>() {
                    @Override
                    public Boolean call(RankEvent rankEvent) {
                        return SpeechAlbumDetailFragment.this.getIdentityHash() == rankEvent.getRank();
                    }
                })
                .subscribe(new Action1<RankEvent>() {
                    @Override
                    public void call(RankEvent rankEvent) {
                        if (dataHelper.getAlbumWithItems() != null) {
                            SpeechShareHelper.shareAlbum(dataHelper.getAlbumWithItems(), tracker);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // Removes the download tasks of every item id in the album, then redraws the list so
        // download markers update. With no network it shows a toast and the event stops at this
        // filter, so deleteByIds is never called.
        addSubscription(bindLifecycle(RxBus.toObservable(IntHolder.class))
                //判断从属关系
                .filter(new Func1<IntHolder, Boolean>() {
                    @Override
                    public Boolean call(IntHolder holder) {
                        return getIdentityHash() == holder.getValue();
                    }
                })
                .filter(new Func1<IntHolder, Boolean>() {
                    @Override
                    public Boolean call(IntHolder holder) {
                        if (NetWorkStateService.isNetworkConnected()) {
                            return true;
                        }
                        else {
                            showShortToast("没有网络");
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<IntHolder, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(IntHolder holder) {
                        return DownloadManager.getTaskService().deleteByIds(dataHelper.getItemIds());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeleteResult>() {
                    @Override
                    public void call(DeleteResult deleteResult) {
                        refreshAdapter();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure from deleteByIds is shown to the user as a toast with the
                        // throwable's message.
                        showShortToast(throwable.getMessage());
                    }
                }));

        // Forwards a matching offset change to playHelper and to nothing else.
        addSubscription(bindLifecycle(RxBus.toObservable(OffsetEvent.class))
                .filter(new Func1<OffsetEvent, Boolean>() {
                    @Override
                    public Boolean call(OffsetEvent offsetEvent) {
                        return getIdentityHash() == offsetEvent.getOffset();
                    }
                })
                .subscribe(new Action1<OffsetEvent>() {
                    @Override
                    public void call(OffsetEvent offsetEvent) {
                        playHelper.onOffsetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // Download updates carry no identity hash: each instance checks the URL against its own
        // items. The chain moves to the io scheduler before the filters, so containsItem and
        // putDownloadStatus run off the main thread. It returns to the main thread only for the
        // adapter refresh.
        addSubscription(bindLifecycle(RxBus.toObservable(UrlOnlyEvent.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<UrlOnlyEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlOnlyEvent urlOnlyEvent) {
                        // Download status is only tracked for free albums, the same condition
                        // loadAlbumDetail uses before it reads the progress map.
                        return dataHelper.isFree();
                    }
                })
                .filter(new Func1<UrlOnlyEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlOnlyEvent urlOnlyEvent) {
                        return dataHelper.containsItem(urlOnlyEvent.getUrl());
                    }
                })
                .doOnNext(new Action1<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent urlOnlyEvent) {
                        dataHelper.putDownloadStatus(urlOnlyEvent.getUrl(), urlOnlyEvent.getStart());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent urlOnlyEvent) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));

        // For a free album containing the selected speech, it fetches that speech's progress
        // through queryAlbumState. An empty id is ignored.
        addSubscription(bindLifecycle(RxBus.toObservable(SpeechSelectedEvent.class))
                .filter(new Func1<SpeechSelectedEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechSelectedEvent selectedEvent) {
                        return dataHelper.isFree();
                    }
                })
                .filter(new Func1<SpeechSelectedEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechSelectedEvent selectedEvent) {
                        return dataHelper.containsItem(selectedEvent.getSpeechId());
                    }
                })
                .subscribe(new Action1<SpeechSelectedEvent>() {
                    @Override
                    public void call(SpeechSelectedEvent selectedEvent) {
                        String speechId = selectedEvent.getSpeechId();

                        if (!TextUtils.isEmpty(speechId)) {
                            queryAlbumState(speechId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // PositionEvent and IndexEvent do the same thing: a reload when the value matches this
        // fragment's identity hash.
        addSubscription(bindLifecycle(RxBus.toObservable(PositionEvent.class)).filter(new Func1<PositionEvent, Boolean>() {
            @Override
            public Boolean call(PositionEvent positionEvent) {
                return getIdentityHash() == positionEvent.getPosition();
            }
        }).subscribe(new Action1<PositionEvent>() {
            @Override
            public void call(PositionEvent positionEvent) {
                refresh();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }));

        addSubscription(bindLifecycle(RxBus.toObservable(IndexEvent.class)).filter(new Func1<IndexEvent, Boolean>() {
            @Override
            public Boolean call(IndexEvent indexEvent) {
                return getIdentityHash() == indexEvent.getIndex();
            }
        }).subscribe(new Action1<IndexEvent>() {
            @Override
            public void call(IndexEvent indexEvent) {
                refresh();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }));

        // Retries the load only when the last request did not succeed; a null success flag counts
        // as not succeeded through valueOrFalse.
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent navigationEvent) {
                        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        if (null != savedInstanceState) {

            // Restores the load mode string that onSaveState stored under "mode".
            setLoadMode(savedInstanceState.getString("mode"));

            setRequestSuccess(BooleanUtils.valueOrFalse(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time")));

            // If no JSON was saved, Gson returns null for a null string, and the finally block
            // below then builds a fresh object.
            String dataHelperJson = savedInstanceState.getString("data-helper");
            Gson gson = new Gson();
            Type type = new TypeToken<SpeechAlbumInfo>() {
            }.getType();
            try {
                dataHelper = gson.fromJson(dataHelperJson, type);
                // Only tracks a view when the saved state already contained a loaded album,
                // because trackAlbumView does nothing while getAlbumWithItems is null.
                trackAlbumView();
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // This covers both a parse failure and a null result, so dataHelper is never null
                // once this block ends.
                if (dataHelper == null) {
                    dataHelper = new SpeechAlbumInfo();
                    initDataFromArguments();
                }
            }

        } else {
            // A first start has no saved data, so it begins in "refresh" mode with an empty
            // SpeechAlbumInfo filled from the arguments.
            setLoadMode("refresh");
            dataHelper = new SpeechAlbumInfo();
            initDataFromArguments();
        }

        // Every helper receives the dataHelper instance chosen above. Assigning a new
        // SpeechAlbumInfo after this point would leave the helpers reading the old one.
        playHelper = new PlayHelper(new WeakReference<SpeechAlbumDetailFragment>(this), dataHelper, tracker, this);
        statusHelper = new StatusHelper(new WeakReference<SpeechAlbumDetailFragment>(this), dataHelper, tracker);
        progressHelper = new AlbumHeaderPresenter(new WeakReference<SpeechAlbumDetailFragment>(this), dataHelper);
        couponHelper = new WebViewPresenter(new WeakReference<SpeechAlbumDetailFragment>(this), dataHelper, this);
        // This fragment keeps no reference to these two objects, so anything they do has to be set
        // up by their constructors.
        new SpeechAlbumPayHelper(new SoftReference<SpeechAlbumDetailFragment>(this));
        new ShareCardPresenter(this);

        downloadHelper = new SpeechPlaybackPresenter(SpeechAlbumDetailFragment.this, dataHelper, this);
    }

    /**
     * Needs the arguments bundle that newInstance sets; without one, getArguments returns null and
     * the first getString call throws.
     */
    private void initDataFromArguments() {
        Bundle bundle = getArguments();
        dataHelper.setAlbumId(bundle.getString("param_speech_album_id"));
        dataHelper.setAlbumTicket(bundle.getString("param_speech_album_ticket"));
    }

    /**
     * Saves the load mode, the success flag and the whole dataHelper as JSON, so a restored
     * fragment can show the loaded album again without a network call.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // The string from getLoadMode is stored under "mode", which onRestoreState passes
        // back to setLoadMode.
        outState.putString("mode", getLoadMode());
        // Together with the JSON below, this lets initView refresh the helpers straight away after
        // a restore that had data.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));

        Gson gson = new Gson();
        // Gson serializes every field of SpeechAlbumInfo, so any field added there must survive a
        // Gson round trip or onRestoreState falls back to an empty object.
        outState.putString("data-helper", gson.toJson(dataHelper));
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Moves the end of the refresh spinner's travel down by the title bar height, so the
        // spinner stops below the title bar.
        swipeRefreshLayout.setProgressViewEndTarget(false, swipeRefreshLayout.getProgressViewEndOffset() +

                getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
        recyclerView.setNestedScrollingEnabled(false);

        // Binding needs the helpers that onRestoreState created; clearRootView undoes these binds.
        statusHelper.bind();
        playHelper.bind();
        progressHelper.bind();
        couponHelper.bind();

        // After a restore from a successful load, the helpers are filled from the restored
        // dataHelper with no new request.
        if (BooleanUtils.valueOrFalse(isRequestSuccess())) {
            refreshHelpers();
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();

        // Mirrors initView. playHelper is also released in onDestroy, and downloadHelper is only
        // detached there.
        statusHelper.unbind();
        playHelper.unbind();
        progressHelper.unbind();
        couponHelper.unbind();
    }

    @Override
    protected boolean isScrollTrackingEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speech_album_detail;
    }

    /**
     * On a load error the spinner is stopped and no data is changed.
     */
    @Override
    public void onLoadError() {
        stopLoading();
    }

    /**
     * Redraws the list from dataHelper and then stops the spinner.
     */
    @Override
    public void onLoadFinished() {
        refreshAdapter();
        stopLoading();
    }

    /**
     * Network errors and request errors reported through the callbacks both start a full reload.
     */
    @Override
    public void onNetworkError() {
        refresh();
    }

    @Override
    public void onRequestError() {
        refresh();
    }

    /**
     * Here this only redraws the list.
     */
    @Override
    public void initJoinPoints() {
        refreshAdapter();
    }

    /**
     * When no load has succeeded yet, claimSpeechAlbum runs through a zero-delay timer instead of
     * directly. That delivers it after onResume returns, and bindLifecycle ties it to the
     * fragment's lifetime. A page that already loaded is not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long along) {
                            claimSpeechAlbum();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onDestroy() {
        // playHelper and downloadHelper are only released here; the other helpers were unbound in
        // clearRootView.
        super.onDestroy();

        playHelper.release();
        downloadHelper.detach();
    }

    /**
     * Called after a successful load, or in initView after a restore with data, so the helpers
     * read a fully loaded dataHelper.
     */
    private void refreshHelpers() {
        statusHelper.refresh();
        playHelper.refresh();
        progressHelper.refresh();
        couponHelper.refresh();
    }

    private void refreshAdapter() {

        // Bus events and load callbacks can arrive while the view is cleared, so the cast and
        // refresh happen only when both the list and the adapter exist.
        if (recyclerView != null && adapter != null)
            ((SpeechAlbumDetailAdapter) adapter).refresh();

    }

    @Override
    protected void onRefreshStart() {
        // Each refresh start runs the whole load chain again, including the coupon and download
        // progress steps.
        loadAlbumDetail();
    }

    private void claimSpeechAlbum() {
        // Without a ticket this reduces to a plain reload. With a ticket, the ticket is redeemed
        // first and the reload follows.
        String secret = dataHelper.getAlbumTicket();

        if (TextUtils.isEmpty(secret)) {

            refresh();

            return;
        }

        addSubscription(bindLifecycle(ApiClient.getInstance()
                .createService(TicketApi.class)
                .useAlbumTicket(null, secret))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        refresh();
                    }
                })
                .subscribe(new Action1<Ticket>() {
                    @Override
                    public void call(Ticket ticket) {
                        showShortToast("领取成功");
                    }
                }, new ToastHttpErrorHandler(getContext()) {
                    @Override
                    public void onHttpError(int code, ApiError error) {
                        // Only the "album_already_participant" error code gets a message from this
                        // override.
                        if ("album_already_participant".equals(error.getCode())) {
                            showMessage(error.getMessage());
                        }
                    }
                }));
    }


    private void loadAlbumDetail() {

        // zip waits for both the album and its playlists before anything downstream runs. The pair
        // it builds is not read; it only makes the coupon request wait until fetchAlbumInfo and
        // fetchPlaylists have written into dataHelper.
        addSubscription(bindLifecycle(Observable
                .zip(fetchAlbumInfo(), fetchPlaylists(dataHelper.getAlbumId()), new Func2<AlbumDetail, List<Playlist>, Pair<AlbumDetail, List<Playlist>>>() {
                    @Override
                    public Pair<AlbumDetail, List<Playlist>> call(AlbumDetail albumDetail, List<Playlist> playlists) {
                        return new Pair<AlbumDetail, List<Playlist>>(albumDetail, playlists);
                    }
                }))
                .flatMap(new Func1<Pair<AlbumDetail, List<Playlist>>, Observable<List<UserCoupon>>>() {
                    @Override
                    public Observable<List<UserCoupon>> call(Pair<AlbumDetail, List<Playlist>> pair) {
                        // fetchCoupons reads the discount amount from dataHelper, so it has to run
                        // after the album data above has been stored.
                        return fetchCoupons();
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<UserCoupon>>() {
                    @Override
                    public void call(List<UserCoupon> endow) {
                        if (dataHelper.isFree()) {
                            dataHelper.setDownloadStatus(DownloadRecordHelper.getTaskProgressMap(dataHelper.getItemIds()));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure in the chain clears the success flag, so onResume and
                        // EmptyNavigationEvent will try again.
                        setRequestSuccess(false);
                        stopLoading();
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        // The flag is set as soon as the load subscribes, before any result. While
                        // a load is running, onResume and EmptyNavigationEvent therefore see
                        // success and do not start a second load; doOnError clears the flag if it
                        // fails.
                        setRequestSuccess(true);
                    }
                })
                .subscribe(new Action1<List<UserCoupon>>() {
                    @Override
                    public void call(List<UserCoupon> apiCoupons) {
                        // The coupon list itself is not used here; it has already been stored in
                        // dataHelper by fetchCoupons.
                        trackAlbumView();
                        refreshHelpers();
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    private void trackAlbumView() {
        // Does nothing until an album has been loaded or restored. Each call sets the page and
        // content, then tracks and commits.
        AlbumDetail albumDetail = dataHelper.getAlbumWithItems();

        if (albumDetail != null) {
            tracker.setPage("小讲", "专辑");
            tracker.setContent(albumDetail.getId(), albumDetail.getTitle());
            tracker.track();
            tracker.commit();
        }
    }

    private Observable<AlbumDetail> fetchAlbumInfo() {
        return AlbumApiClient.getInstance().create(AlbumService.class)
                .getAlbum(null, dataHelper.getAlbumId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Response<AlbumDetail>, Observable<AlbumDetail>>() {
                    @Override
                    public Observable<AlbumDetail> call(Response<AlbumDetail> response) {
                        // Reads album metrics from response headers. Any missing or non-numeric
                        // value throws and skips the remaining setters, but the album body is
                        // still returned. For example, with no Gift-Count header the share key is
                        // already set, but the gift count, received count and total duration are
                        // not. With no food-duration header, none of them are set.
                        if (response.isSuccessful()) {
                            try {
                                Headers header = response.headers();
                                int duration = Integer.valueOf(header.get("food-duration"));
                                dataHelper.setShareKey(header.get("Share-Key"));
                                dataHelper.setGiftCount(Integer.parseInt(header.get("Gift-Count")));
                                dataHelper.setReceivedCount(Integer.parseInt(header.get("Received-Count")));
                                dataHelper.setTotalDuration(duration);
                            } catch (Exception e) {
                                DebugLog.debugTag("Exception", e.getMessage());
                            }
                            return Observable.just(response.body());
                        }

                        // A non-successful response becomes an error, which fails the zip and so
                        // the whole loadAlbumDetail chain.
                        return Observable.error(new Throwable());
                    }
                })
                .doOnNext(new Action1<AlbumDetail>() {
                    @Override
                    public void call(AlbumDetail albumDetail) {
                        // Storing the album here is what makes getAlbumWithItems non-null for
                        // sharing and tracking.
                        dataHelper.setAlbumWithItems(albumDetail);

                    }
                });
    }

    private Observable<List<Playlist>> fetchPlaylists(String albumId) {
        Observable<List<Playlist>> obs = null;
        // With an empty album id, an empty list is emitted instead of a request, so zip can still
        // complete and setItems receives an empty list.
        if (!TextUtils.isEmpty(albumId)) {
            obs = bindLifecycle(ApiClient.getInstance()
                    .createService(AlbumApi.class)
                    .getAlbumPlaylist(null, albumId)
                    .subscribeOn(Schedulers.io()));
        } else {
            obs = bindLifecycle(Observable.just(Collections.<Playlist>emptyList()));
        }

        return obs.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Playlist>>() {
                    @Override
                    public void call(List<Playlist> playlists) {
                        dataHelper.setItems(playlists);
                    }
                });
    }

    /**
     * 请求优惠券
     */
    private Observable<List<UserCoupon>> fetchCoupons() {
        Observable<List<UserCoupon>> obs;
        // Coupons are only requested for a logged-in user on an album with a discount amount,
        // sending that single amount in the list.
        if (AccountManager.getInstance().isLoggedIn() && dataHelper.hasDiscountAmount()) {
            List<Integer> discounts = new ArrayList<>();
            discounts.add(dataHelper.getDiscountAmount());
            obs = CouponApiClient.getInstance().createService(CouponService.class)
                    .getAvailableCouponsResponse(null, "speech_album", dataHelper.getAlbumId(), discounts)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Response<List<UserCoupon>>, Observable<List<UserCoupon>>>() {
                        @Override
                        public Observable<List<UserCoupon>> call(Response<List<UserCoupon>> response) {
                            if (response.isSuccessful()) {
                                // The new-coupons header decides the receivable flag. "3" sets it
                                // to true, while "0", a missing header or a non-number leaves the
                                // count at 0 and sets it to false.
                                int apiCoupons = 0;

                                try {
                                    apiCoupons = Integer.parseInt(response.headers().get("new-coupons"));
                                } catch (Exception e) {

                                }
                                if (apiCoupons > 0) {
                                    dataHelper.setHaveReceivableCoupon(true);
                                } else {
                                    dataHelper.setHaveReceivableCoupon(false);
                                }
                                return Observable.just(response.body());
                            }

                            return Observable.error(new Throwable());
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, List<UserCoupon>>() {
                        @Override
                        public List<UserCoupon> call(Throwable throwable) {
                            return null;
                        }
                    });
        } else {
            // When coupons are not requested, the receivable flag is cleared and null is emitted
            // so the chain in loadAlbumDetail still continues.
            dataHelper.setHaveReceivableCoupon(false);
            obs = Observable.just(null);
        }
        return obs.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<UserCoupon>>() {
                    @Override
                    public void call(List<UserCoupon> endow) {
                        // Only the first returned coupon is kept. A null or empty list clears the
                        // stored coupon.
                        if (ListUtils.isEmpty(endow)) {
                            dataHelper.setUserCoupon((UserCoupon) null);
                        } else {
                            dataHelper.setUserCoupon(endow.get(0));
                        }
                    }
                });
    }

    private void queryAlbumState(String speechId) {
        // Fetches one speech's progress. Errors are ignored.
        addSubscription(bindLifecycle(ApiClient.getInstance().createService(SpeechApi.class)
                .getSpeechProgress(null, speechId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Progress>() {
                    @Override
                    public void call(Progress progress) {
                        // updateItem's boolean result decides whether the list is redrawn, so the
                        // adapter is refreshed only when it returns true.
                        if (dataHelper.updateItem(progress)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

}

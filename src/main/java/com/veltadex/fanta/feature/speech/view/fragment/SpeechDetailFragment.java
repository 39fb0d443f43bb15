/*
 * Shows one speech's detail page as a pull-to-refresh list, backed by one shared
 * SpeechAlbumDetail. Each load fetches the speech first, then its quizzes, posts, albums, related
 * speeches and coupons into that model, which the adapter and the title bar, header and bottom bar
 * helpers read. onRestoreState builds the model and the helpers, so it must run before
 * createAdapter and initView, which use them. initData subscribes to RxBus events that trigger
 * reloads, list redraws, playback, downloads or gift orders; most are filtered by this fragment's
 * identity hash or speech id. onResume may first claim a ticket, and pendingOrderId links a
 * created gift order to the later event that completes the gift flow.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.api.model6.ApiError;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.api.speech.SpeechApiClient;
import com.veltadex.api.model4.CountRequest;
import com.veltadex.api.model4.GiftOrder;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.model4.SpeechAlbum;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.Ticket;
import com.veltadex.api.model4.User;
import com.veltadex.api.model4.Voice;
import com.veltadex.api.service3.AlbumApi;
import com.veltadex.api.service3.GiftApi;
import com.veltadex.api.service3.PostApi;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.api.service3.TicketApi;
import com.veltadex.api.service3.VoiceApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.DataBundle;
import com.veltadex.fanta.common.model.event.ContentChangedEvent;
import com.veltadex.fanta.common.model.event.ShareMessageEvent;
import com.veltadex.fanta.common.model.event.ShareResultEvent;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ShareEvents;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.SafeAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.core.event.ReloadEvent;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.download.event.UrlOnlyEvent;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;
import com.veltadex.fanta.feature.novicewelfare.request.SpeechIdWrapper;
import com.veltadex.fanta.feature.speech.helper.SpeechBottomBarPresenter;
import com.veltadex.fanta.feature.speech.helper.SpeechDetailHeader;
import com.veltadex.fanta.feature.speech.helper.SpeechEventSubscriber;
import com.veltadex.fanta.feature.speech.helper.SpeechPayHelper;
import com.veltadex.fanta.feature.speech.helper.SpeechPlaybackHelper;
import com.veltadex.fanta.feature.speech.helper.SpeechPlaybackRefresher;
import com.veltadex.fanta.feature.speech.helper.SpeechGiftShareHelper;
import com.veltadex.fanta.feature.speech.helper.SpeechTitleBarHelper;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;
import com.veltadex.fanta.feature.speech.model.event.GiftOrderEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechGiftEvent;
import com.veltadex.fanta.feature.speech.payload.GiftPurchaseEvent;
import com.veltadex.fanta.feature.speech.payload.NameEvent;
import com.veltadex.fanta.feature.speech.model.event.PageRefreshEvent;
import com.veltadex.fanta.feature.speech.model.event.PageReloadEvent;
import com.veltadex.fanta.feature.speech.model.event.ResumePlayEvent;
import com.veltadex.fanta.feature.speech.payload.ScrollToPositionEvent;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechItemUpdateEvent;
import com.veltadex.fanta.feature.speech.payload.TextIdEvent;
import com.veltadex.fanta.feature.speech.payload.ValueTextEvent;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechDetailAdapter;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumDetail;
import com.veltadex.fanta.feature.speech.view.dialogfragment.NetStatusDialogFragment;
import com.veltadex.fanta.feature.speechdownload.event.SpeechDownloadEvent;
import com.veltadex.fanta.service.NetWorkStateService;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

/**
 * Uses the recyclerView, adapter, swipeRefreshLayout and tracker fields of
 * FDSwipeRefreshListFragment directly. The request-success flag, kept through setRequestSuccess
 * and isRequestSuccess, decides whether onResume, ReloadEvent and initView treat the page as
 * already loaded.
 */
public class SpeechDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Static part of the join point for onResume, built once when the class loads and used in
     * onResume to report to FragmentAspectj.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initAspectPoints();
    }

    /**
     * Describes the public void onResume of this class as a method-execution join point. It runs
     * from the static initializer, so joinPoint is set before any instance can call onResume.
     */
    private static void initAspectPoints() {
        Factory factory = new Factory("SpeechDetailFragment.java", SpeechDetailFragment.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment",
                        "", "", "", "void"), 574);
    }

    /**
     * Set from the arguments in onRestoreState and used in every request here and in the id
     * filters of several event subscriptions.
     */
    private String speechId;
    /**
     * Optional ticket; when it is null or empty, claimGift skips the claim request and only
     * reloads.
     */
    private String speechTicket;

    /**
     * Id of the last gift order created by setNoDataVisibility. A NameEvent completes the gift
     * flow only when its order id equals this value, so while it is null no event matches.
     */
    private String pendingOrderId;
    private SpeechPlaybackRefresher playerListener;
    /**
     * Shared page state. The fetch methods write into it, the adapter and helpers read from it,
     * and it keeps the auto-play flag and the post filter between loads.
     */
    private SpeechAlbumDetail detailModel;

    private SpeechBottomBarPresenter playbackHelper;
    private SpeechTitleBarHelper loadHelper;
    private com.veltadex.fanta.feature.speech.helper.SpeechDetailHeader pageStateHelper;
    private AnswerHelper audioDownloader;

    /**
     * The adapter is built from detailModel and audioDownloader, so this may only be called after
     * onRestoreState has set both.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Every newInstance overload ends in the seven-argument one; the shorter ones fill in a null
     * ticket, a false welfare flag or a null parent id.
     */
    public static SpeechDetailFragment newInstance(String id, boolean isFromNoviceWelfarePage, String refer, Integer index, String audioId) {
        return newInstance(id, null, isFromNoviceWelfarePage, refer, index, audioId);
    }

    public static SpeechDetailFragment newInstance(String id, String ticket, String refer, Integer index, String audioId) {
        return newInstance(id, ticket, false, refer, index, audioId);
    }

    public static SpeechDetailFragment newInstance(String speechId, String refer, Integer index, String audioId) {
        return newInstance(speechId, null, false, refer, index, audioId);
    }

    public static SpeechDetailFragment newInstance(String speechId, String speechTicket, boolean isFromNoviceWelfarePage, String refer, Integer index, String audioId) {
        return newInstance(speechId, speechTicket, isFromNoviceWelfarePage, refer, index, null, audioId);
    }

    /**
     * Starts from the analytics bundle that SensorsBundles builds from refer, index, parentId and
     * audioId. It then adds the speech id, ticket and welfare flag under the same keys
     * onRestoreState reads back.
     */
    public static SpeechDetailFragment newInstance(
            String speechId, String speechTicket, boolean isFromNoviceWelfarePage,
            String refer, Integer index, String parentId, String audioId) {

        Bundle b = SensorsBundles.build(refer, index, parentId, audioId);
        SpeechDetailFragment f = new SpeechDetailFragment();
        b.putString("param_speech_id", speechId);
        b.putString("param_speech_ticket", speechTicket);
        b.putBoolean("param_is_from_novice_welfare_page", isFromNoviceWelfarePage);
        f.setArguments(b);
        return f;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speech_detail;
    }

    /**
     * Passes this fragment's identity hash, the same value the owner-hash filters in initData
     * compare incoming events against.
     */
    protected SpeechDetailAdapter newAdapter() {
        return new SpeechDetailAdapter(detailModel, audioDownloader, tracker, getIdentityHash());
    }


    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        detailModel = new SpeechAlbumDetail();
        Bundle arguments = getArguments();
        speechId = arguments.getString("param_speech_id");
        speechTicket = arguments.getString("param_speech_ticket");
        boolean isFromNoviceWelfarePage = arguments.getBoolean("param_is_from_novice_welfare_page");
        // Auto-play is on only when the page was opened from the novice welfare page; loadAll
        // clears it after the first load ends.
        detailModel.setAutoPlay(isFromNoviceWelfarePage);
        // Neither this helper nor the SpeechPayHelper below is stored in a field; each receives a
        // reference to this fragment when it is constructed.
        new SpeechGiftShareHelper(this);
        // Lesson events passed in through this listener toggle playback of a voice through
        // toggleCollect.
        new SpeechEventSubscriber(this, new SpeechEventSubscriber.ReplyListener() {
            @Override
            public void onLessonEvent(LessonEvent item) {
                toggleCollect(item.getReplyViewKey(), item.getVoiceId(), item.getListener());
            }
        }, detailModel);
        new SpeechPayHelper(new SoftReference<>(this));
        playbackHelper = new SpeechBottomBarPresenter(new WeakReference<>(this), detailModel, tracker);
        // Its listener redraws the list and stops the spinner when content has loaded, and only
        // stops the spinner on error.
        pageStateHelper = new com.veltadex.fanta.feature.speech.helper.SpeechDetailHeader(
                new WeakReference<>(this), detailModel, tracker, new SpeechDetailHeader.HeaderListener() {
                    @Override
                    public void onContentLoaded() {
                        refreshAdapter();
                        stopLoading();
                    }

                    @Override
                    public void onContentError() {
                        stopLoading();
                    }
                });
        loadHelper = new SpeechTitleBarHelper(new WeakReference<>(this), detailModel, tracker);

        // The audio helper comes from AnswerManager instead of being created for this page.
        audioDownloader = AnswerManager.getHelper();
        playerListener = new SpeechPlaybackRefresher();
        // Registered on the app-wide player here and removed in onDestroy. The two calls belong
        // together, or the controller keeps a listener for a destroyed page.
        PlayerController.getInstance().addListener(playerListener);
        trackDetailPage();
    }

    private void trackDetailPage() {
        TestinAnalytics.getInstance().track("speech_detail_page");
    }

    /**
     * All streams go through addSubscription, and most also through bindLifecycle. Events that
     * carry an owner hash are accepted only when it equals getIdentityHash, so two open detail
     * pages do not act on each other's events. Events keyed by a speech id are matched against
     * speechId instead.
     */
    @Override
    protected void initData() {
        // Plays the requested audio id within this speech. The emitted MediaItem is not used,
        // errors go to ToastHttpErrorHandler, and this stream is not wrapped in bindLifecycle.
        addSubscription(RxBus.toObservable(TextIdEvent.class)
                .filter(new Func1<TextIdEvent, Boolean>() {
                    @Override
                    public Boolean call(TextIdEvent event) {
                        return event.getOwnerHash() == getIdentityHash();
                    }
                }).flatMap(new Func1<TextIdEvent, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(TextIdEvent event) {
                        return SpeechPlaybackHelper.getInstance()
                                .playSpeech(event.getAudioId(), detailModel, tracker);
                    }
                }).subscribe(new Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                    }
                }, new ToastHttpErrorHandler(this)));

        // Login and logout both reload the whole page, because fetchSpeech and fetchCoupons branch
        // on whether the user is logged in.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new ToastHttpErrorHandler(getContext())));

        // Reloads when this speech's id is posted elsewhere in the app. The filter calls
        // speechId.equals, so speechId must already be set.
        addSubscription(bindLifecycle(RxBus.toObservable(SpeechIdWrapper.class))
                .filter(new Func1<SpeechIdWrapper, Boolean>() {
                    @Override
                    public Boolean call(SpeechIdWrapper wrapper) {
                        return speechId.equals(wrapper.getSpeechId());
                    }
                })
                .subscribe(new Action1<SpeechIdWrapper>() {
                    @Override
                    public void call(SpeechIdWrapper wrapper) {
                        refresh();
                    }
                }, new ToastHttpErrorHandler(getContext())));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new ToastHttpErrorHandler(getContext())));

        // Reloads after a share event for this same speech; null events are dropped before the id
        // is compared.
        addSubscription(bindLifecycle(RxBus.toObservable(ShareEvent.class))
                .filter(new Func1<ShareEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareEvent event) {
                        return event != null && event.getSpeechId().equals(speechId);
                    }
                }).subscribe(new Action1<ShareEvent>() {
                    @Override
                    public void call(ShareEvent event) {
                        refresh();
                    }
                }, new ToastHttpErrorHandler(this)));

        addSubscription(bindLifecycle(RxBus.toObservable(ValueTextEvent.class))
                .filter(new Func1<ValueTextEvent, Boolean>() {
                    @Override
                    public Boolean call(ValueTextEvent event) {
                        return event.getOwnerHash() == getIdentityHash();
                    }
                }).subscribe(new Action1<ValueTextEvent>() {
                    @Override
                    public void call(ValueTextEvent event) {
                        // The chosen post filter is stored before the list is redrawn and reloaded,
                        // so the redraw already shows the new value.
                        detailModel.setPostFilter(event.getText());
                        refreshAdapter();
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // Completes the gift flow started in setNoDataVisibility. Only the event whose order id
        // matches pendingOrderId marks a gift share as pending on the bottom bar and reloads the
        // page.
        addSubscription(bindLifecycle(RxBus.toObservable(NameEvent.class))
                .filter(new Func1<NameEvent, Boolean>() {
                    @Override
                    public Boolean call(NameEvent event) {
                        return event != null && event.getOrderId() != null
                                && event.getOrderId().equals(pendingOrderId);
                    }
                })
                .subscribe(new Action1<NameEvent>() {
                    @Override
                    public void call(NameEvent event) {
                        playbackHelper.setPendingGiftShare(true);
                        refresh();
                    }
                }, new ToastHttpErrorHandler(this)));

        // A gift purchase from this page carries a count, which setNoDataVisibility sends as a new
        // gift order.
        addSubscription(bindLifecycle(RxBus.toObservable(GiftPurchaseEvent.class))
                .filter(new Func1<GiftPurchaseEvent, Boolean>() {
                    @Override
                    public Boolean call(GiftPurchaseEvent event) {
                        return event.getOwnerHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<GiftPurchaseEvent>() {
                    @Override
                    public void call(GiftPurchaseEvent event) {
                        setNoDataVisibility(event.getCount());
                    }
                }, new ToastHttpErrorHandler(this)));

        addSubscription(bindLifecycle(RxBus.toObservable(ScrollToPositionEvent.class))
                .filter(new Func1<ScrollToPositionEvent, Boolean>() {
                    @Override
                    public Boolean call(ScrollToPositionEvent event) {
                        return event.getOwnerHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<ScrollToPositionEvent>() {
                    @Override
                    public void call(final ScrollToPositionEvent event) {
                        // Checked before posting, so no runnable is queued for a page without an
                        // activity.
                        if (getActivity() != null) {
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the runnable runs, because the fragment
                                    // may have been detached during the delay.
                                    if (getActivity() != null) {
                                        recyclerView.scrollToPosition(event.getPosition());
                                    }
                                }
                            }, event.getDelay());
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Without a connection, a download request shows a toast, redraws the list and stops. On
        // Wi-Fi it goes ahead at once; on other networks NetStatusDialogFragment asks first. The
        // answer is handled on the main thread. A confirmation calls the task service's deleteById
        // for this speech. A refusal redraws the list and emits null so the stream still completes
        // normally.
        addSubscription(bindLifecycle(RxBus.toObservable(SpeechDownloadEvent.class))
                .filter(new Func1<SpeechDownloadEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechDownloadEvent event) {
                        return event.getOwnerHash() == getIdentityHash();
                    }
                })
                .filter(new Func1<SpeechDownloadEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechDownloadEvent event) {
                        if (!NetWorkStateService.isConnected()) {
                            showShortToast("没有网络");
                            refreshAdapter();
                            return false;
                        }
                        return true;
                    }
                })
                .flatMap(new Func1<SpeechDownloadEvent, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SpeechDownloadEvent event) {
                        if (NetWorkStateService.isWifi()) {
                            return Observable.just(Boolean.valueOf(true));
                        }
                        // not on wifi: ask the user before downloading
                        return NetStatusDialogFragment.newInstance().confirmDownload(SpeechDetailFragment.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(Boolean confirmed) {
                        if (confirmed) {
                            return DownloadManager.getTaskService().deleteById(speechId);
                        }
                        refreshAdapter();
                        return Observable.just((DeleteResult) null);
                    }
                })
                .subscribe(new Action1<DeleteResult>() {
                    @Override
                    public void call(DeleteResult result) {
                    }
                }, new IgnoreThrowableAction()));

        // Only events whose url field equals this speech id pass. observeOn(io) moves the
        // filtering off the main thread, and debounce keeps only the last event of a burst. For
        // example, events at 0, 500 and 1500 ms give one emission at about 3500 ms. debounce
        // delivers on RxJava's computation scheduler by default, so the record is read there and
        // the redraw is moved back to the main thread.
        addSubscription(bindLifecycle(RxBus.toObservable(UrlOnlyEvent.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<UrlOnlyEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlOnlyEvent event) {
                        return event.getUrl().equals(speechId);
                    }
                })
                .debounce(2000L, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent event) {
                        // Re-reads this speech's download record into detailModel before
                        // refreshAdapter redraws the list from it.
                        downloadSpeech();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent event) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));

        // Redraws only when detailModel.containsAudio accepts the event's audio id, so updates for
        // items outside this page cause no redraw.
        addSubscription(bindLifecycle(RxBus.toObservable(SpeechItemUpdateEvent.class))
                .filter(new Func1<SpeechItemUpdateEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechItemUpdateEvent event) {
                        return speechId != null && speechId.equals(event.getSpeechId());
                    }
                })
                .subscribe(new Action1<SpeechItemUpdateEvent>() {
                    @Override
                    public void call(SpeechItemUpdateEvent event) {
                        if (detailModel.containsAudio(event.getAudioId())) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));

        // This subscription and the PageReloadEvent one below take the same path: a full reload
        // through refresh.
        addSubscription(bindLifecycle(RxBus.toObservable(PageRefreshEvent.class))
                .filter(new Func1<PageRefreshEvent, Boolean>() {
                    @Override
                    public Boolean call(PageRefreshEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                })
                .subscribe(new Action1<PageRefreshEvent>() {
                    @Override
                    public void call(PageRefreshEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(PageReloadEvent.class))
                .filter(new Func1<PageReloadEvent, Boolean>() {
                    @Override
                    public Boolean call(PageReloadEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                })
                .subscribe(new Action1<PageReloadEvent>() {
                    @Override
                    public void call(PageReloadEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // The saved index is turned into an audio id through detailModel.getPostIdAt and then
        // played the same way as a TextIdEvent.
        addSubscription(bindLifecycle(RxBus.toObservable(ResumePlayEvent.class))
                .filter(new Func1<ResumePlayEvent, Boolean>() {
                    @Override
                    public Boolean call(ResumePlayEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                })
                .flatMap(new Func1<ResumePlayEvent, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(ResumePlayEvent event) {
                        // continue with the item last played for this speech
                        int index = SpeechBreakRecorder.getInstance().getPosition(speechId);
                        String audioId = detailModel.getPostIdAt(index);
                        return SpeechPlaybackHelper.getInstance().playSpeech(audioId, detailModel, tracker);
                    }
                })
                .subscribe(new Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                    }
                }, new IgnoreThrowableAction()));

        // Share results are moved to the main thread and are not wrapped in bindLifecycle; only a
        // result code of 0 is tracked.
        addSubscription(RxBus.toObservable(ShareResultEvent.class).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ShareResultEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareResultEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                })
                .subscribe(new Action1<ShareResultEvent>() {
                    @Override
                    public void call(ShareResultEvent event) {
                        if (event.getCode() == 0) {
                            trackShare(event.getPlatform());
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Every matching share message is shown as a toast, but only code 24928 also records the
        // share through trackShare.
        addSubscription(RxBus.toObservable(ShareMessageEvent.class).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ShareMessageEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareMessageEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                })
                .subscribe(new Action1<ShareMessageEvent>() {
                    @Override
                    public void call(ShareMessageEvent event) {
                        Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
                        if (24928 == event.getCode()) {
                            trackShare(event.getPlatform());
                        }
                    }
                }, new IgnoreThrowableAction()));

        // A page whose last load succeeded is left as it is; only an unloaded or failed page
        // reloads.
        addSubscription(bindLifecycle(RxBus.toObservable(ReloadEvent.class))
                .subscribe(new SafeAction<ReloadEvent>() {
                    @Override
                    public void onAction(ReloadEvent event) {
                        // A null from isRequestSuccess counts as false, so the page reloads in that
                        // case too.
                        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Any content change redraws the list from the current model without fetching anything.
        addSubscription(bindLifecycle(RxBus.toObservable(ContentChangedEvent.class))
                .subscribe(new SafeAction<ContentChangedEvent>() {
                    @Override
                    public void onAction(ContentChangedEvent event) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Moves the pull-to-refresh spinner's resting position down by the title bar height. For
        // example, an end offset of 64 px and a 48 px title bar give 112 px.
        swipeRefreshLayout.setProgressViewEndTarget(false, swipeRefreshLayout.getProgressViewEndOffset()
                + getResources().getDimensionPixelOffset(R.dimen.title_bar_height));

        recyclerView.setNestedScrollingEnabled(false);
        // Hands the global player listener this page's adapter and speech id. playerListener is
        // created in onRestoreState, which must have run before this.
        playerListener.setAdapter(adapter);
        playerListener.setSpeechId(speechId);
        // When isRequestSuccess is true, every section renders at once from detailModel. Otherwise
        // only the title bar renders here, and the rest follows after a successful loadAll.
        if (BooleanUtils.valueOrFalse(isRequestSuccess())){
            prepareLoggedInViews();
        }else {
            loadHelper.refresh();
        }
    }

    /**
     * Renders every section from detailModel in order: title bar, bottom bar, header, then the
     * list, and finally gives the list area a white background. Called after a successful load,
     * and from initView when the data is already loaded.
     */
    private void prepareLoggedInViews() {
        loadHelper.refresh();
        playbackHelper.updateViews();
        pageStateHelper.render();
        refreshAdapter();
        swipeRefreshLayout.setBackgroundResource(R.color.color_white);
    }

    /**
     * Does nothing when the list or the adapter does not exist yet, for example when an event
     * arrives before initView or after the views have been cleared.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((SpeechDetailAdapter) adapter).refresh();
        }
    }

    /**
     * Releases only the view-bound helpers; the model and the player listener stay until
     * onDestroy.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        loadHelper.release();
        pageStateHelper.release();
        playbackHelper.unbindViews();
    }

    @Override
    public void onResume() {
        // the analytics aspect is notified once onResume has finished
        JoinPoint resumePoint = Factory.makeJP(joinPoint, this, this);
        // The try/finally reports to FragmentAspectj even if super.onResume throws.
        try {
            super.onResume();
            // Unless isRequestSuccess is true, each resume goes through claimGift, which also leads
            // to the page reload.
            if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
                // A zero-delay timer runs claimGift asynchronously instead of inside onResume, and
                // bindLifecycle ties that call to the page's lifecycle.
                addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                claimGift();
                            }
                        }, new IgnoreThrowableAction()));
            }
        } finally {
            FragmentAspectj.aspectOf().onResumeMethod(resumePoint);
        }
    }

    /**
     * Redraws the list each time the fragment is shown again, without refetching.
     */
    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        refreshAdapter();
    }

    @Override
    protected boolean isScrollTrackingEnabled() {
        return false;
    }

    /**
     * Each refresh start reloads every section through loadAll; there is no partial refresh.
     */
    @Override
    protected void onRefreshStart() {
        loadAll();
    }

    /**
     * Claims speechTicket, then reloads whether the claim succeeds or fails, since doOnTerminate
     * runs in both cases. An empty or null ticket skips the request and reloads at once. Success
     * shows a short toast. The error handler overrides onHttpError without calling super. So among
     * HTTP errors, only the already_participant code shows anything here: the server's own
     * message.
     */
    private void claimGift() {
        if (TextUtils.isEmpty(speechTicket)) {
            refresh();
            return;
        }
        addSubscription(bindLifecycle(SpeechApiClient.getInstance().getApi(TicketApi.class).claimTicket(null, speechTicket))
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
                    public void onHttpError(int statusCode, ApiError error) {
                        String errorId = error.getCode();
                        if ("already_participant".equals(errorId)) {
                            String msg = error.getMessage();
                            showMessage(msg);
                        }

                    }
                }));
    }

    /**
     * Undoes the setup from onRestoreState that outlives the views: the bottom bar's promotion
     * helper is released and the player listener is unregistered from the global controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playbackHelper.releasePromotionHelper();
        PlayerController.getInstance().removeListener(playerListener);
    }

    /**
     * Loads in two stages: fetchSpeech first, then the five other fetches joined by zip. The
     * second stage is built only after the detail has been stored, so fetchCoupons' checks and
     * fetchRecommendations' getSpeechLimit run after setSpeechDetail. Each fetch writes its own
     * list into detailModel; the DataBundle only signals that all five arrived, and its contents
     * are never read. Any failure fails the whole load, except for coupons, whose errors become
     * null.
     */
    private void loadAll() {
        addSubscription(bindLifecycle(fetchSpeech())
                .flatMap(new Func1<SpeechDetail, Observable<DataBundle<List<Quiz>, List<ReplyThread>, List<SpeechAlbum>,
                        List<Speech>, List<UserCoupon>>>>() {
                    @Override
                    public Observable<DataBundle<List<Quiz>, List<ReplyThread>, List<SpeechAlbum>, List<Speech>, List<UserCoupon>>> call(SpeechDetail SpeechDetail) {
                        return Observable.zip(fetchCatalog(), fetchComments(), fetchRelated(), fetchRecommendations(), fetchCoupons(),
                                new Func5<List<Quiz>, List<ReplyThread>, List<SpeechAlbum>, List<Speech>, List<UserCoupon>,
                                        DataBundle<List<Quiz>, List<ReplyThread>, List<SpeechAlbum>, List<Speech>, List<UserCoupon>>>() {
                                    @Override
                                    public DataBundle<List<Quiz>, List<ReplyThread>, List<SpeechAlbum>, List<Speech>, List<UserCoupon>> call(
                                            List<Quiz> quizzes, List<ReplyThread> posts, List<SpeechAlbum> relatedList,
                                            List<Speech> recommendations, List<UserCoupon> coupons) {
                                        return new DataBundle<>(quizzes, posts, relatedList, recommendations, coupons);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    // Marking the load as failed lets a later ReloadEvent or onResume reload the
                    // page; the spinner is stopped before ToastHttpErrorHandler reports the error.
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                        stopLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        detailModel.setAutoPlay(false);//默认当第一次自动播放后，不再自动播放
                    }
                })
                .subscribe(new Action1<DataBundle<List<Quiz>, List<ReplyThread>, List<SpeechAlbum>, List<Speech>, List<UserCoupon>>>() {
                    @Override
                    public void call(DataBundle<List<Quiz>, List<ReplyThread>, List<SpeechAlbum>, List<Speech>, List<UserCoupon>> result) {
                        // Reads the detail stored by fetchSpeech instead of the bundle and fills
                        // the tracker before the views render.
                        SpeechDetail detail = detailModel.getSpeechDetail();
                        trackSpeechView(detail);
                        prepareLoggedInViews();
                        stopLoading();
                        autoPlay();
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Plays the first playable item only when the model has a promotion, auto-play is still on,
     * and this speech is not already playing. A reload while the speech plays therefore does not
     * restart it.
     */
    private void autoPlay() {
        if (detailModel.hasPromotion() && detailModel.isAutoPlay()
                && !PlaybackStateChecker.isPlayingSpeech(speechId)) {
            String firstId = detailModel.getFirstPlayableId();
            addSubscription(bindLifecycle(SpeechPlaybackHelper.getInstance().playSpeechWithAutoPlay(firstId, false, detailModel, tracker))
                    .subscribe(new Action1<MediaItem>() {
                        @Override
                        public void call(MediaItem mediaItem) {
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Fills the tracker with fixed page labels and the speech's id and title, with an empty first
     * argument to setAlbumInfo. When the author is known, setInfo is called a second time with the
     * author's id and nickname. A null detail leaves the tracker untouched.
     */
    private void trackSpeechView(SpeechDetail SpeechDetail) {
        if (SpeechDetail != null) {
            tracker.setInfo("小讲", "售卖页");
            tracker.setAlbumInfo("", SpeechDetail.getTitle());
            tracker.setSpeechInfo(SpeechDetail.getId(), SpeechDetail.getTitle());
            User user = SpeechDetail.getAuthor();
            if (user != null) {
                tracker.setInfo(user.getId(), user.getNickname());
            }
        }
    }

    /**
     * Any non-2xx response becomes an HttpException. Share-Key is stored even when absent, as
     * null. The three counts are parsed in order inside one try, so the first missing or malformed
     * header skips the rest: with Gift-Count "5" and no Received-Count header, only the gift count
     * is set. The detail and its download record are then stored on the io scheduler.
     */
    private Observable<SpeechDetail> fetchSpeech() {
        return SpeechApiClient.getInstance().getApi(SpeechApi.class)
                .getSpeechDetail(null, speechId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Response<SpeechDetail>, Observable<SpeechDetail>>() {
                    @Override
                    public Observable<SpeechDetail> call(Response<SpeechDetail> response) {
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            detailModel.setShareKey(headers.get("Share-Key"));
                            try {
                                detailModel.setGiftCount(Integer.parseInt(headers.get("Gift-Count")));
                                detailModel.setReceivedCount(Integer.parseInt(headers.get("Received-Count")));
                                detailModel.setFreeReceivedCount(Integer.parseInt(headers.get("Free-Received-Count")));
                            } catch (Exception ex) {
                                // missing or malformed count headers are ignored
                            }
                            return Observable.just(response.body());
                        }
                        return Observable.error(new HttpException(response));
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<SpeechDetail>() {
                    @Override
                    public void call(SpeechDetail detail) {
                        detailModel.setSpeechDetail(detail);
                        if (AccountManager.getInstance().isLoggedIn() && detail.isPurchased()) {
                            downloadSpeech();
                        } else {
                            detailModel.setDownloadInfo(null);
                        }
                    }
                });
    }

    /**
     * Copies this speech's download task and its counts from the local records into detailModel;
     * it starts no download itself. Its two callers run it on the io scheduler in fetchSpeech and
     * on the debounce scheduler in the url event stream.
     */
    private void downloadSpeech() {
        detailModel.setDownloadInfo(DownloadRecordHelper.getTaskWithCounts(speechId));
    }

    /**
     * The quizzes are handed to detailModel.updateGroups on the io scheduler.
     */
    private Observable<List<Quiz>> fetchCatalog() {
        return SpeechApiClient.getInstance().getApi(SpeechApi.class)
                .getQuizzes((String) null, speechId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<Quiz>>() {
                    @Override
                    public void call(List<Quiz> speechGroups) {
                        detailModel.updateGroups(speechGroups);
                    }
                });
    }

    /**
     * Uses the post filter current when loadAll builds this stage, with the fixed arguments 0 and
     * 20. The Total-Count header becomes the post total, so "134" gives 134. The total is stored
     * before the list, and a non-2xx response fails the whole load with an HttpException.
     */
    private Observable<List<ReplyThread>> fetchComments() {
        return SpeechApiClient.getInstance().getApi(PostApi.class)
                .listSpeechPostsWrapped(speechId,
                        detailModel.getPostFilter(),
                        0,
                        20,
                        null,
                        null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Response<List<ReplyThread>>, Observable<List<ReplyThread>>>() {
                    @Override
                    public Observable<List<ReplyThread>> call(Response<List<ReplyThread>> response) {
                        if (response.isSuccessful()) {
                            int total = 0;
                            try {
                                total = Integer.parseInt(response.headers().get("Total-Count"));
                            } catch (Exception ex) {
                                // a missing or malformed header leaves the total at 0
                            }
                            detailModel.setPostTotalCount(total);
                            return Observable.just(response.body());
                        }
                        return Observable.error(new HttpException(response));
                    }
                })
                .doOnNext(new Action1<List<ReplyThread>>() {
                    @Override
                    public void call(List<ReplyThread> posts) {
                        detailModel.setPostList(posts);
                    }
                });
    }

    /**
     * Requests this speech's albums with the fixed arguments 1 and 20 and stores them through
     * setRespondentList on the main thread.
     */
    private Observable<List<SpeechAlbum>> fetchRelated() {
        return SpeechApiClient.getInstance().getApi(AlbumApi.class)
                .getAlbums(speechId, null, null, null, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<SpeechAlbum>>() {
                    @Override
                    public void call(List<SpeechAlbum> relatedList) {
                        detailModel.setRespondentList(relatedList);
                    }
                });
    }

    /**
     * Passes detailModel.getSpeechLimit, read when loadAll builds this stage, and stores the
     * result through setSpeechList.
     */
    private Observable<List<Speech>> fetchRecommendations() {
        return SpeechApiClient.getInstance().getApi(SpeechApi.class)
                .getRelatedSpeeches(detailModel.getSpeechLimit(), speechId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        detailModel.setSpeechList(speeches);
                    }
                });
    }

    /**
     * Requests coupons only for a logged-in user on a speech that is not free, with a one-element
     * list holding the model's price value. Any failure, HTTP or otherwise, becomes null through
     * onErrorReturn, so coupons never fail loadAll. The new-coupons header sets the receivable
     * flag: "2" sets it, "0" clears it. Free speeches and logged-out users get null, and the flag
     * is cleared as soon as the stream is built. The first coupon, or null for a null or empty
     * list, becomes the model's user coupon.
     */
    private Observable<List<UserCoupon>> fetchCoupons() {
        Observable<List<UserCoupon>> result;
        if (AccountManager.getInstance().isLoggedIn() && !detailModel.isFree()) {
            List<Integer> priceList = new ArrayList<>();
            priceList.add(detailModel.getPriceValue());
            result = CouponApiClient.getInstance()
                    .getApi(CouponService.class)
                    .getCoupons(null, "speech", speechId, priceList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Response<List<UserCoupon>>, Observable<List<UserCoupon>>>() {
                        @Override
                        public Observable<List<UserCoupon>> call(Response<List<UserCoupon>> response) {
                            if (response.isSuccessful()) {
                                int badgeCount = 0;
                                try {
                                    badgeCount = Integer.parseInt(response.headers().get("new-coupons"));
                                } catch (Exception ex) {
                                    // a missing or malformed header counts as no new coupons
                                }
                                if (badgeCount > 0) {
                                    detailModel.setHaveReceivableCoupon(true);
                                } else {
                                    detailModel.setHaveReceivableCoupon(false);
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
            detailModel.setHaveReceivableCoupon(false);
            result = Observable.just((List<UserCoupon>) null);
        }

        return result.observeOn(AndroidSchedulers.mainThread())
                     .doOnNext(new Action1<List<UserCoupon>>() {
                         @Override
                         public void call(List<UserCoupon> coupons) {
                             if (ListUtils.isEmpty(coupons)) {
                                 detailModel.setUserCoupon(null);
                             } else {
                                 detailModel.setUserCoupon(coupons.get(0));
                             }
                         }
                     });
    }

    /**
     * Looks up the voice's url, then toggles playback of answerId through audioDownloader: a
     * playing answer is stopped, anything else starts with the given listener. Nothing happens
     * when the voice is null, the answer id or url is empty, or the audio helper is null.
     */
    private void toggleCollect(final String answerId, String voiceId, final AnswerPlayer.Listener listener) {
        addSubscription(bindLifecycle(SpeechApiClient.getInstance()
                .getApi(VoiceApi.class)
                .getVoice(null, voiceId)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<Voice>() {
                    @Override
                    public void call(Voice v) {
                        if (v != null) {
                            String audioUrl = v.getUrl();
                            if (TextUtils.isEmpty(answerId) || TextUtils.isEmpty(audioUrl)
                                    || audioDownloader == null) {
                                return;
                            }
                            if (audioDownloader.isPlaying(answerId)) {
                                audioDownloader.stop(answerId);
                            } else {
                                audioDownloader.play(
                                        answerId, audioUrl,
                                        null, listener);
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    /**
     * Creates a gift order with the count num for this speech. On success it closes the gift
     * dialog and stores the order id in pendingOrderId for the NameEvent filter. It then posts a
     * SpeechGiftEvent with the price and a GiftOrderEvent with the order details and fixed labels,
     * both tagged with this page's hash. A null order changes nothing.
     */
    private void setNoDataVisibility(int num) {
        CountRequest req = new CountRequest();
        req.setNum(num);
        addSubscription(bindLifecycle(SpeechApiClient.getInstance().getApi(GiftApi.class).createGiftOrder(null, speechId, req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GiftOrder>() {
                    @Override
                    public void call(GiftOrder giftOrder) {
                        if (giftOrder != null) {
                            playbackHelper.dismissGiftDialog();
                            pendingOrderId = giftOrder.getId();
                            RxBus.post(new SpeechGiftEvent(getIdentityHash(), giftOrder.getPrice(), giftOrder.getId()));
                            RxBus.post(new GiftOrderEvent(
                                    getIdentityHash(),
                                    giftOrder.getId(),
                                    giftOrder.getTitle(),
                                    giftOrder.getCount(),
                                    speechId,
                                    null,
                                    "小讲详情", "赠送"));
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Sends share analytics, with each tracker value replaced by an empty string when null. The
     * platform maps to a channel: weibo to weibo, weixin to message, timeline to timeline. Any
     * other platform, including null, gives an empty string.
     */
    private void trackShare(String shareTo) {
        String title = tracker.getShareTitle();
        title = title == null ? "" : tracker.getShareTitle();
        String url = tracker.getShareUrl() == null ? "" : tracker.getShareUrl();
        String image_url = tracker.getShareImageUrl() == null ? "" : tracker.getShareImageUrl();
        String content = tracker.getShareContent() == null ? "" : tracker.getShareContent();
        String audioURL = tracker.getShareAudioUrl() == null ? "" : tracker.getShareAudioUrl();
        String channel = "";
        if ("weibo".equals(shareTo)) {
            channel = "weibo";
        } else if ("weixin".equals(shareTo)) {
            channel = "message";
        } else if ("timeline".equals(shareTo)) {
            channel = "timeline";
        }

        ShareEvents.track(title, url, image_url, content, channel, audioURL);
    }

}

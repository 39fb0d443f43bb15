/*
 * Drives speech playback on the shared PlayerController from one instance for the whole process.
 * bind attaches it to an activity and listens on RxBus for login, logout, token, speech-id and
 * share events. playSpeech and playSpeechWithAutoPlay return an Observable that either resumes an
 * item already queued or maps the speech's items into a new playlist and starts it. That play path
 * keeps its inputs and the list it builds in instance fields, which its filter, flatMap, doOnNext
 * and doOnCompleted steps share; doOnCompleted clears them. One SpeechPlayerListener is added to
 * or removed from the controller depending on promotion, price and participation state.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.text.TextUtils;

import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.globalplayer.view.dialogfragment.GlobalPlayerDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.request.NoviceSpeechRequest;
import com.veltadex.fanta.feature.novicewelfare.request.SpeechIdBody;
import com.veltadex.fanta.feature.novicewelfare.request.SpeechIdWrapper;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.SpeechAuditionCompletedDisCountDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.SpeechAuditionCompletedLoginDialogFragment;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
import com.veltadex.fanta.feature.speech.payload.TokenEvent;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public final class SpeechPlaybackHelper {

    /**
     * Holder idiom: the instance is created the first time getInstance touches this nested class,
     * and the JVM's class-initialization locking guards that creation.
     */
    private static class SingletonHolder {
        private static final SpeechPlaybackHelper instance = new SpeechPlaybackHelper();
    }

    public static SpeechPlaybackHelper getInstance() {
        return SpeechPlaybackHelper.SingletonHolder.instance;
    }

    /**
     * One listener object is reused for every speech; setUrl retargets it, and the addListener and
     * removeListener calls on the controller decide whether it is active.
     */
    private final SpeechPlayerListener playerListener = new SpeechPlayerListener();

    /**
     * Set by bind. The dialog checks treat a null activity as a showing dialog, so token events
     * are dropped until bind has run.
     */
    private GKActivity activity;

    /**
     * These fields hold the inputs of the current playSpeechWithAutoPlay call, and its later
     * operators read them. doOnCompleted resets speechView, trackInfo, lastSpeechUrl and playlist
     * to null, and a later call overwrites them.
     */
    private SpeechAlbumDetail speechView;
    private ReferrerTracker trackInfo;
    private String lastSpeechUrl;
    /**
     * Collects the factory's items on the main thread. addToPlaylist creates it lazily, and the
     * whole list is handed to the controller on completion.
     */
    private List<MediaItem> playlist;
    private boolean autoPlay;

    /**
     * Each call adds another set of subscriptions tied to the given activity's destroy, so they
     * end with that activity rather than with this singleton.
     */
    public void bind(GKActivity activity) {
        this.activity = activity;
        subscribeEvents(activity);
    }

    private void subscribeEvents(GKActivity activity) {
        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new rx.functions.Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent event) {
                        // The player entry is refreshed after logout only when the current item is
                        // a speech.
                        if (PlaybackStateChecker.isSpeechCurrent()) {
                            PlayerEntryController.getInstance().refreshEntry();
                        }
                    }
                }, new IgnoreThrowableAction()));

        // After login the current speech is fetched again so handlePlayInfo can re-decide the
        // listener from the account's price and participation fields. An empty current id emits
        // null, which handlePlayInfo ignores.
        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(LoginEvent.class))
                .filter(new rx.functions.Func1<LoginEvent, Boolean>() {
                    @Override
                    public Boolean call(LoginEvent event) {
                        return PlaybackStateChecker.isSpeechCurrent();
                    }
                })
                .flatMap(new rx.functions.Func1<LoginEvent, Observable<SpeechDetail>>() {
                    @Override
                    public Observable<SpeechDetail> call(LoginEvent event) {
                        String speechId = PlaybackStateChecker.getCurrentSpeechId();
                        if (!TextUtils.isEmpty(speechId)) {
                            return fetchSpeech(speechId);
                        } else {
                            return Observable.just((SpeechDetail) null);
                        }
                    }
                })
                .subscribe(new rx.functions.Action1<SpeechDetail>() {
                    @Override
                    public void call(SpeechDetail speechDetail) {
                        handlePlayInfo(speechDetail);
                    }
                }, new IgnoreThrowableAction()));

        // Token events are debounced on the io scheduler, so only a token followed by 1000 ms of
        // quiet passes. Handling then returns to the main thread because the filter reads the
        // fragment manager.
        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(TokenEvent.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new rx.functions.Func1<TokenEvent, Boolean>() {
                    @Override
                    public Boolean call(TokenEvent tokenEvent) {
                        // Skipped while either audition-completed dialog is shown or while no
                        // activity is bound.
                        return !isDiscountDialogShowing() && !isLoginDialogShowing();
                    }
                })
                .subscribe(new rx.functions.Action1<TokenEvent>() {
                    @Override
                    public void call(TokenEvent tokenEvent) {
                        String token = tokenEvent.getToken();
                        // A non-empty token becomes a SpeechIdBody for a guest or a
                        // NoviceSpeechRequest for a logged-in account, and either is posted back
                        // onto the bus.
                        if (!TextUtils.isEmpty(token)) {
                            if (!AccountManager.getInstance().isLoggedIn()) {
                                RxBus.post(new SpeechIdBody(token));
                            } else {
                                RxBus.post(new NoviceSpeechRequest(token));
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(SpeechIdWrapper.class))
                .filter(new rx.functions.Func1<SpeechIdWrapper, Boolean>() {
                    @Override
                    public Boolean call(SpeechIdWrapper wrapper) {
                        // Acts only when the wrapper's id is the speech the player is on.
                        return PlaybackStateChecker.isSpeechMatch(wrapper.getSpeechId());
                    }
                })
                .subscribe(new rx.functions.Action1<SpeechIdWrapper>() {
                    @Override
                    public void call(SpeechIdWrapper wrapper) {
                        // Detaches the speech listener first, then resumes only if that speech is
                        // paused.
                        PlayerController.getInstance().removeListener(playerListener);
                        if (PlaybackStateChecker.isSpeechPaused(wrapper.getSpeechId())) {
                            PlayerController.getInstance().play();
                        }
                    }
                }, new IgnoreThrowableAction()));

        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(ShareEvent.class))
                .filter(new rx.functions.Func1<ShareEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareEvent event) {
                        return PlaybackStateChecker.isSpeechMatch(event.getTitle());
                    }
                })
                .subscribe(new rx.functions.Action1<ShareEvent>() {
                    @Override
                    public void call(ShareEvent event) {
                        PlayerController.getInstance().removeListener(playerListener);
                        // Resumes only when the event's subtitle equals the discount dialog tag
                        // and the matching speech is paused; in every other case the event just
                        // detaches the listener.
                        if ("SpeechAuditionCompletedDisCountDialogFragment".equals(event.getSubtitle()) &&
                                PlaybackStateChecker.isSpeechPaused(event.getTitle())) {
                            PlayerController.getInstance().play();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Same as playSpeechWithAutoPlay with autoPlay true, so the global player dialog event is
     * posted once playback starts.
     */
    public Observable<MediaItem> playSpeech(String speechId,
                                     SpeechAlbumDetail speechView,
                                     ReferrerTracker tracker) {
        return playSpeechWithAutoPlay(speechId, true, speechView, tracker);
    }

    /**
     * Nothing in the chain runs until the returned Observable is subscribed. The three assignments
     * below happen at call time, and every operator reads them.
     */
    public Observable<MediaItem> playSpeechWithAutoPlay(String speechId,
                                                 boolean autoPlay,
                                                 SpeechAlbumDetail speechView,
                                                 ReferrerTracker tracker) {
        this.speechView = speechView;
        this.trackInfo = tracker;
        this.autoPlay = autoPlay;
        return Observable.just(speechId)
                .filter(new rx.functions.Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String url) {
                        boolean existInPlaylist = false;

                        // An item of the active speech is resumed in place unless it cannot be found in the playlist
                        if (PlaybackStateChecker.isSpeechItemActive(SpeechPlaybackHelper.this.speechView.getSpeechId())) {
                            existInPlaylist = true;
                            // Seeks only when the voice player is idle or this url is not the QA
                            // item now playing. Otherwise the active item is left untouched and
                            // still counts as present.
                            if (!PlaybackStateChecker.isPlayingVoice() ||
                                    !PlaybackStateChecker.isSpeechQaPlaying(url)){
                                // indexOfItem returns the list size on a miss, for example 3 for a
                                // three-item queue, so the size check separates a hit from a miss.
                                // An empty id or empty playlist gives 0, which seeks to the first
                                // item unless getPlaylistSize is 0.
                                int index = indexOfItem(url, PlayerController.getInstance().getPlaylist());
                                if (index < PlayerController.getInstance().getPlaylistSize()) {
                                    PlayerController.getInstance().seekToIndex(index, 0L);
                                    PlayerController.getInstance().play();
                                } else {
                                    existInPlaylist = false;
                                }
                            }
                        }

                        // A resumed item ends the stream with no emission. flatMap then never
                        // runs, and doOnCompleted only clears the fields.
                        if (existInPlaylist) {
                            PlayerEvents.trackCurrentPlay(trackInfo.getScene(), trackInfo.getViewScene());
                            if (SpeechPlaybackHelper.this.autoPlay) {
                                GlobalPlayerDialogFragment.newInstance().postEvent("GlobalPlayerDialogFragment");
                            }
                            return false;

                        } else if (SpeechPlaybackHelper.this.speechView.hasPromotion()) {
                            return true;

                        } else {
                            // checkLoggedIn gates this branch. For a logged-in account, an
                            // unplayable url posts a SpeechEvent carrying the detail; every other
                            // case drops the id.
                            if (AccountManager.getInstance().checkLoggedIn()) {
                                if (SpeechPlaybackHelper.this.speechView.isPlayable(url)) {
                                    return true;
                                }
                                RxBus.post(new SpeechEvent(SpeechPlaybackHelper.this.speechView.getSpeechDetail()));
                            }
                            return false;
                        }
                    }
                })
                .flatMap(new rx.functions.Func1<String, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(String speechUrl) {
                        // Remembers the requested id so doOnCompleted can start the new playlist
                        // at it, and empties any leftover list before new items arrive.
                        lastSpeechUrl = speechUrl;
                        if (playlist != null) {
                            playlist.clear();
                        }
                        return MediaItemFactory.mapSpeechDetails(SpeechPlaybackHelper.this.speechView.getSpeechDetail(),
                                SpeechPlaybackHelper.this.speechView.getItems());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                        // Null items are skipped. Each item is flagged not playing when the view
                        // is available and playing when it is not.
                        if (mediaItem != null) {
                            if (SpeechPlaybackHelper.this.speechView.isAvailable()) {
                                mediaItem.setPlaying(false);

                            } else {
                                mediaItem.setPlaying(true);
                            }
                            addToPlaylist(mediaItem);
                        }
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs even when the filter dropped the id; with no collected items
                        // nothing is played, but the fields are still reset.
                        if (!ListUtils.isEmpty(playlist)) {
                            boolean hasPromotion = SpeechPlaybackHelper.this.speechView.hasPromotion();
                            // The listener watches this speech only when it is unavailable yet
                            // promoted. Otherwise it is detached, so a listener left from an
                            // earlier speech stops.
                            if (!SpeechPlaybackHelper.this.speechView.isAvailable() && hasPromotion) {
                                playerListener.setUrl(SpeechPlaybackHelper.this.speechView.getSpeechId());
                                PlayerController.getInstance().addListener(playerListener);
                            } else {
                                PlayerController.getInstance().removeListener(playerListener);
                            }
                            // A requested id missing from the new list yields the list size and
                            // falls back to 0; for example, 4 in a four-item list becomes 0.
                            int index = indexOfItem(lastSpeechUrl, playlist);
                            if (index >= playlist.size()) {
                                index = 0;
                            }
                            PlayerController.getInstance().playPlaylistFrom(playlist, index);
                            PlayerEvents.trackItemPlay(playlist.get(index), trackInfo.getScene(), trackInfo.getViewScene());
                            if (SpeechPlaybackHelper.this.autoPlay) {
                                GlobalPlayerDialogFragment.newInstance().postEvent("GlobalPlayerDialogFragment");
                            }
                        }
                        // Reset after every completion so no view or list outlives the request;
                        // autoPlay keeps its value until the next call sets it.
                        lastSpeechUrl = null;
                        playlist = null;
                        SpeechPlaybackHelper.this.speechView = null;
                        trackInfo = null;
                    }
                });
    }

    /**
     * Re-decides the listener after login. Blocked accounts detach it, and a positive novice price
     * attaches it for this speech. Otherwise the player entry is refreshed only when this speech
     * is playing, and a null detail does nothing.
     */
    private void handlePlayInfo(SpeechDetail detail) {
        if (detail == null) {
            return;
        }

        if (isPlayBlocked(detail)) {
            PlayerController.getInstance().removeListener(playerListener);

        } else if (hasPlayableSource(detail)) {
            playerListener.setUrl(detail.getId());
            PlayerController.getInstance().addListener(playerListener);

        } else if (PlaybackStateChecker.isPlayingSpeech(detail.getId())) {
            PlayerEntryController.getInstance().refreshEntry();
        }
    }

    private boolean hasPlayableSource(SpeechDetail detail) {
        // A null novice price counts as 0, so only a strictly positive price qualifies.
        return detail != null && IntUtils.valueOrZero(detail.getNovicePrice()) > 0;
    }

    private boolean isPlayBlocked(SpeechDetail detail) {
        // Either flag being true blocks playback; null flags count as false.
        return detail != null &&
                (BooleanUtils.valueOrFalse(detail.isRespondent()) ||
                        BooleanUtils.valueOrFalse(detail.isParticipant()));
    }

    /**
     * Subscribes on the io scheduler, and the first getSpeech argument is passed as null. The
     * login chain adds no observeOn, so handlePlayInfo runs on whatever thread this call emits on.
     */
    private Observable<SpeechDetail> fetchSpeech(String speechId) {
        return ApiClient.getInstance().createService(SpeechApi.class)
                .getSpeech(null, speechId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void addToPlaylist(MediaItem item) {
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        playlist.add(item);
    }

    /**
     * Returns 0 for an empty url or list. Otherwise it returns the position of the first item
     * whose media id equals url, or the list size when none does; for example, ids [a, b, c] give
     * 1 for b and 3 for d.
     */
    private int indexOfItem(String url, List<MediaItem> mediaItems) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (ListUtils.isEmpty(mediaItems)) {
            return 0;
        }
        int index = 0;
        for (MediaItem item : mediaItems) {
            if (url.equals(item.getMediaIdInfo().getId())) {
                break;
            }
            index++;
        }
        return index;
    }

    private boolean isDiscountDialogShowing() {
        // A null activity counts as showing. Otherwise this is true only when the fragment found
        // under that tag is the discount dialog.
        return activity == null ||
                activity.getSupportFragmentManager()
                        .findFragmentByTag("SpeechAuditionCompletedDisCountDialogFragment") instanceof
                        SpeechAuditionCompletedDisCountDialogFragment;
    }

    private boolean isLoginDialogShowing() {
        // Same rule as the discount check, applied to the login dialog under its own tag.
        return activity == null ||
                activity.getSupportFragmentManager()
                        .findFragmentByTag("SpeechAuditionCompletedLoginDialogFragment") instanceof
                        SpeechAuditionCompletedLoginDialogFragment;
    }
}

/*
 * Ties speech album playback to one fragment. The constructor registers a player listener on the
 * shared PlayerController and subscribes to SizeEvent, ReplyEvent and TagEvent on RxBus, each
 * filtered to events matching this fragment's position. A size event starts or resumes the whole
 * album, a reply event plays one group's items, and a tag event pauses a named speech. Player
 * state and track changes are forwarded to the callback's initJoinPoints, and detach must be
 * called to drop the callback and unregister the listener, since nothing else here removes it.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.globalplayer.view.dialogfragment.GlobalPlayerDialogFragment;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.speech.payload.ReplyEvent;
import com.veltadex.fanta.feature.speech.payload.SizeEvent;
import com.veltadex.fanta.feature.speech.payload.TagEvent;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;

import java.util.List;

public final class SpeechPlaybackPresenter extends FragmentPresenter {

    /**
     * Notified on every player state change or track change while the presenter is attached.
     */
    public interface PlaybackCallback {
        void initJoinPoints();
    }

    private final SpeechAlbumInfo speechView;
    private final DefaultPlayerListener playerListener;

    /**
     * Not final so that detach can null it; the listener checks for null before each call.
     */
    private PlaybackCallback callback;

    public SpeechPlaybackPresenter(@NonNull FDFragment fragment, @NonNull SpeechAlbumInfo speechView, PlaybackCallback callback) {
        super(fragment);
        this.speechView = speechView;
        this.callback = callback;
        // Both overrides run the default handling first and then notify the callback.
        this.playerListener = new DefaultPlayerListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                if (SpeechPlaybackPresenter.this.callback != null) {
                    SpeechPlaybackPresenter.this.callback.initJoinPoints();
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                super.onTracksChanged(trackGroups, trackSelections);
                if (SpeechPlaybackPresenter.this.callback != null) {
                    SpeechPlaybackPresenter.this.callback.initJoinPoints();
                }
            }
        };

        // Registered on the shared controller when the presenter is built; only detach removes it.
        PlayerController.getInstance().addListener(playerListener);

        subscribeEvents();
    }

    private void subscribeEvents() {
        final FDFragment fragment = getFragment();
        // Without a fragment no events are subscribed, though the player listener stays
        // registered.
        if (fragment == null) {
            return;
        }
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(SizeEvent.class))
                .filter(new rx.functions.Func1<SizeEvent, Boolean>() {
                    @Override
                    public Boolean call(SizeEvent event) {
                        // The event's size field is compared with this fragment's position, so
                        // only the page it names reacts.
                        return getFragmentPosition() == event.getSize();
                    }
                })
                .subscribe(new rx.functions.Action1<SizeEvent>() {
                    @Override
                    public void call(SizeEvent event) {
                        playFromUrl(speechView.getAlbumId());
                    }
                }, new ToastHttpErrorHandler(getFragment())));

        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ReplyEvent.class))
                .filter(new rx.functions.Func1<ReplyEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyEvent event) {
                        // Needs a matching position and non-empty content; that content is then
                        // used as the speech id to play.
                        return getFragmentPosition() == event.getId() &&
                                !TextUtils.isEmpty(event.getContent());
                    }
                })
                .subscribe(new rx.functions.Action1<ReplyEvent>() {
                    @Override
                    public void call(ReplyEvent event) {
                        togglePlayback(event.getContent());
                    }
                }, new ToastHttpErrorHandler(getFragment())));

        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(TagEvent.class))
                .filter(new rx.functions.Func1<TagEvent, Boolean>() {
                    @Override
                    public Boolean call(TagEvent event) {
                        return getFragmentPosition() == event.getId() &&
                                !TextUtils.isEmpty(event.getName());
                    }
                })
                .subscribe(new rx.functions.Action1<TagEvent>() {
                    @Override
                    public void call(TagEvent event) {
                        pausePlayback(event.getName());
                    }
                }, new ToastHttpErrorHandler(getFragment())));
    }

    /**
     * The album id picks one of three cases. An album already playing only shows the player
     * dialog. A paused album is resumed, tracked with the fixed scene labels, and shown. In any
     * other state the album's items are mapped into a playlist, played, and the first item is
     * tracked; an empty list plays nothing.
     */
    private void playFromUrl(String speechId) {
        if (TextUtils.isEmpty(speechId)) {
            return;
        }

        if (PlaybackStateChecker.isSpeechAlbumPlaying(speechId)) {
            GlobalPlayerDialogFragment.newInstance().postDefaultEvent();

        } else if(PlaybackStateChecker.isSpeechAlbumPaused(speechId)){
            PlayerController.getInstance().play();
            PlayerEvents.trackCurrentPlay("\u5c0f\u8bb2", "\u4e13\u8f91");
            GlobalPlayerDialogFragment.newInstance().postDefaultEvent();

        } else {
            // Mapping errors here are ignored, while the reply path passes its errors to
            // ToastHttpErrorHandler.
            MediaItemFactory.mapCourseLectures(speechId, speechView.getItems())
                    .toList()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<List<MediaItem>>() {
                        @Override
                        public void call(List<MediaItem> mediaItems) {
                            if (!ListUtils.isEmpty(mediaItems)) {
                                PlayerController.getInstance().playPlaylist(mediaItems);
                                PlayerEvents.trackItemPlay(mediaItems.get(0),
                                        "\u5c0f\u8bb2",
                                        "\u4e13\u8f91");
                            }
                        }
                    }, new IgnoreThrowableAction());
        }
    }

    /**
     * An active item of that speech is resumed only if the voice player is not already playing.
     * Otherwise the album's items for the group keyed by speechId are mapped and handed to
     * playPlaylist, and an empty result plays nothing.
     */
    private void togglePlayback(String speechId) {
        if (TextUtils.isEmpty(speechId)) {
            return;
        }

        if (PlaybackStateChecker.isSpeechItemActive(speechId)) {
            if (!PlaybackStateChecker.isPlayingVoice()){
                PlayerController.getInstance().play();
            }

        } else {
            MediaItemFactory.mapCourseLectures(speechView.getAlbumId(), speechView.getItemsByGroup(speechId))
                    .toList()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<List<MediaItem>>() {
                        @Override
                        public void call(List<MediaItem> mediaItems) {
                            if (!ListUtils.isEmpty(mediaItems)) {
                                PlayerController.getInstance().playPlaylist(mediaItems);
                            }
                        }
                    }, new ToastHttpErrorHandler(getFragment()));

        }
    }

    /**
     * Nulling the callback first stops the listener from forwarding, even before it is
     * unregistered.
     */
    public void detach() {
        callback = null;
        PlayerController.getInstance().removeListener(playerListener);
    }

    /**
     * Pauses only if the player is on this speech and playing; a different speech or a paused one
     * is left alone.
     */
    private void pausePlayback(String speechId) {
        if (TextUtils.isEmpty(speechId)) {
            return;
        }

        if (PlaybackStateChecker.isPlayingSpeech(speechId)) {
            PlayerController.getInstance().pause();
        }
    }
}

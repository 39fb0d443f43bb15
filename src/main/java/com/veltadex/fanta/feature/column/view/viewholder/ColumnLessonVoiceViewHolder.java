/*
 * Binds a column lesson's audio player row. bindLesson loads the lesson's media item and builds a
 * playlist. Once the load chain ends, it configures or hides the player view. A Pair shared by the
 * chain's callbacks carries the current item and the playlist between steps. Probation users
 * without a subscription get a one-item playlist, and everyone else gets the course's voices
 * mapped to media items. onDownloadEvent forwards download ranges to the same player view.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Voice;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.model.event.DeprecatedTextEvent;
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent;
import com.veltadex.fanta.feature.column.view.customview.ColumnLessonVoicePlayerView;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public final class ColumnLessonVoiceViewHolder extends BaseRecyclerHolder {

    /**
     * Column id sent with the ViewIndexEvent posted on each bind.
     */
    private final int columnId;

    private final ColumnLessonVoicePlayerView voicePlayerView;

    public ColumnLessonVoiceViewHolder(View itemView, int columnId) {
        super(itemView);
        this.columnId = columnId;
        voicePlayerView = (ColumnLessonVoicePlayerView) findView(R.id.column_lesson_voice_player_view);
    }

    public void bindLesson(
            final Course course,
            final ColumnArticle lesson,
            final boolean autoPlay,
            final List<Voice> voices,
            final boolean probation) {
        // Set before loading starts, so the player view holds the current lesson's id even if the
        // load fails.
        voicePlayerView.setRefreshLessonStudiesStatusEvent(new DeprecatedTextEvent(lesson.getId()));

        // first: the current lesson's item, second: the playlist handed to the player
        final Pair<MediaItem, List<MediaItem>> pair = new Pair<>(null, new ArrayList<MediaItem>());
        // Every step that touches the Pair is moved to the main thread first, so the Pair is only
        // read and written there.
        VoiceItemFactory.loadColumnLesson(course, lesson)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new rx.functions.Func1<MediaItem, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(MediaItem item) {
                        pair.setFirst(item);
                        // Example: with probation true and getIsSubscribed() null or false, this
                        // branch runs. A subscribed user, or probation false, takes the else
                        // branch and loads the whole course list. A null item is still emitted
                        // here and later causes the player to be hidden.
                        if (probation && !BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                            if (item != null) {
                                // The lesson item becomes the sole playlist entry and is flagged
                                // as prepared.
                                item.setPrepared(true);
                                pair.getSecond().add(item);
                            }
                            return Observable.just(item);
                        } else {
                            // The playlist is filled from the course's voices, and null items are
                            // skipped. The item recorded in first is added only if mapClassLessons
                            // emits it too.
                            return MediaItemFactory.mapClassLessons(course, voices)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .doOnNext(new rx.functions.Action1<MediaItem>() {
                                        @Override
                                        public void call(MediaItem item) {
                                            addItem(item);
                                        }

                                        private void addItem(MediaItem item) {
                                            if (item != null) {
                                                pair.getSecond().add(item);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        MediaItem item = pair.getFirst();
                        List<MediaItem> lessons = pair.getSecond();
                        if (item != null) {
                            voicePlayerView.setVisibility(View.VISIBLE);
                            voicePlayerView.setPublishDate(getPublishDate(lesson));
                            voicePlayerView.setDuration(item.getIndex());
                            // The probation display depends only on the subscription flag, not on
                            // the probation argument.
                            voicePlayerView.setIsProbation(!BooleanUtils.valueOrFalse(course.getIsSubscribed()));
                            voicePlayerView.setPlayItem(item, lessons);
                            voicePlayerView.setSource("社区", "课程浏览");
                            // Auto play starts only when this lesson is neither playing nor
                            // paused, so a rebind leaves a running or paused playback as it is.
                            if (autoPlay &&
                                    !PlaybackStateChecker.isLessonPlaying(lesson.getId()) &&
                                    !PlaybackStateChecker.isLessonPaused(lesson.getId())) {
                                voicePlayerView.play();
                            }
                        } else {
                            // Clears the player's visibility, duration, item and source, so a
                            // recycled holder does not keep the previous lesson.
                            voicePlayerView.setVisibility(View.GONE);
                            voicePlayerView.setDuration(0);
                            voicePlayerView.setPlayItem(null, null);
                            voicePlayerView.setSource(null, null);
                        }
                    }
                })
                .subscribe(new rx.functions.Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                        // results are handled in the completion action
                    }
                }, new IgnoreThrowableAction());

        // Posted as soon as the chain is set up, without waiting for the lesson to load.
        RxBus.post(new ViewIndexEvent(voicePlayerView, columnId));
    }

    public void onDownloadEvent(SpeechDownloadRange event) {
        voicePlayerView.updateDownload(event);
    }

    /**
     * Any exception from the lesson yields an empty date string.
     */
    private String getPublishDate(ColumnArticle lesson) {
        try {
            return lesson.getDatePublished();
        } catch (Exception ignored) {

        }
        return "";
    }

}

/*
 * Drives the voice player shown for a column lesson article. bind builds the article's main
 * MediaItem and a playlist through an Rx chain, and acts once the chain completes on the main
 * thread. At that point it either configures and optionally starts the player or hides it. Callers
 * in preview mode whose course is not marked subscribed get a one-item playlist; otherwise the
 * lessons mapped from the supplied voice list form the playlist. bindDownload forwards download
 * progress to the same player view.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Voice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 描述：专栏语音课
 */
public final class ColumnLessonViewHolder extends BaseRecyclerHolder {

    /**
     * 专栏ID
     */
    private final int columnId;

    /**
     * 语音播放
     */
    private final ColumnLessonVoicePlayerView voicePlayerView;

    public ColumnLessonViewHolder(View itemView, int columnId) {
        super(itemView);
        this.columnId = columnId;

        // 初始化
        voicePlayerView = (ColumnLessonVoicePlayerView) findView(R.id.column_lesson_voice_player_view);
    }

    public void bind(final Course course, final ArticleDetail article, final boolean autoPlay, List<Voice> list,
                     final boolean previewOnly) {
        // Collects results from inside the Rx callbacks: first holds the article's item, second
        // the playlist built up as items arrive.
        final Pair<MediaItem, ArrayList<MediaItem>> pair = new Pair<>(null, new ArrayList<MediaItem>());
        VoiceItemFactory.loadColumnArticle(course, article)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<MediaItem, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(MediaItem mediaItem) {
                        // If the source emits more than once, the last item overwrites the first
                        // slot.
                        pair.setFirst(mediaItem);
                        // Preview applies only when previewOnly is set and the course is not
                        // marked subscribed.
                        if (previewOnly && !BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                            if (mediaItem != null) {
                                // The single preview item is marked prepared and becomes the whole
                                // playlist.
                                mediaItem.setPrepared(true);
                                pair.getSecond().add(mediaItem);
                            }
                            return Observable.just(mediaItem);
                        } else {
                            // In every other case the lessons are mapped from list, and null items
                            // are left out of the playlist.
                            return MediaItemFactory.mapClassLessons(course, list)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Action1<MediaItem>() {
                                        @Override
                                        public void call(MediaItem mediaItem) {
                                            if (mediaItem != null) {
                                                pair.getSecond().add(mediaItem);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        MediaItem item = pair.getFirst();
                        List<MediaItem> mediaItemList = pair.getSecond();
                        if (item != null) {
                            voicePlayerView.setVisibility(View.VISIBLE);
                            voicePlayerView.setPublishDate(getPublishDate(article));
                            voicePlayerView.setDuration(item.getIndex());
                            voicePlayerView.setIsProbation(!BooleanUtils.valueOrFalse(course.getIsSubscribed()));
                            voicePlayerView.setPlayItem(item, mediaItemList);
                            voicePlayerView.setSource("社区", "文章浏览");

                            // Starts playback only when autoPlay is requested and this article's
                            // lesson is neither playing nor paused, so a rebind does not restart
                            // or resume it.
                            if (autoPlay && !PlaybackStateChecker.isLessonPlaying(article.getId()) &&
                                    !PlaybackStateChecker.isLessonPaused(article.getId())) {
                                voicePlayerView.play();
                            }
                        } else {
                            // Without a main item the player is hidden and its duration, playlist
                            // and source are cleared.
                            voicePlayerView.setVisibility(View.GONE);
                            voicePlayerView.setDuration(0);
                            voicePlayerView.setPlayItem(null, null);
                            voicePlayerView.setSource(null, null);
                        }
                    }
                })
                .subscribe(new Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                        // Ignored
                    }
                }, new IgnoreThrowableAction());

        // Posted right after subscribing without waiting for the chain, so receivers may get the
        // view before doOnCompleted has configured it.
        RxBus.post(new ViewIndexEvent(voicePlayerView, columnId));
    }

    /**
     * 下载更新
     */
    public void bindDownload(SpeechDownloadRange range) {
        voicePlayerView.updateDownload(range);
    }

    private String getPublishDate(ArticleDetail article) {
        // Any exception, such as a null article, yields an empty date.
        try {
            return article.getDatePublished();
        } catch (Exception e) {
            return "";
        }
    }
}

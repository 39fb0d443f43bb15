/*
 * Binds a lecture's audio block: a shortened title, the author's nickname and avatar, and a voice
 * player that is filled in asynchronously. bindLecture first cancels any load still running from
 * an earlier bind. It starts an RxJava chain only when the article has a voice with an id and url
 * and no such video. That chain builds the main media item and a playlist, then configures the
 * player on the main thread when it completes. Every path that yields no item or hits an error
 * hides the player and clears its item, duration and source. bindDownloadState is called
 * separately to pass download progress straight to the player.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.VideoInfo;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoicePlayerViewNew;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.fanta.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * ViewHolder (课程 -> 音频信息)
 */
public final class LectureVoiceViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final TextView describeView;
    @NonNull
    private final TextView nicknameView;
    @NonNull
    private final AvatarView avatarView;
    @NonNull
    private final VoicePlayerViewNew voicePlayerView;
    /**
     * Fixed at construction and sent with ViewIndexEvent, so listeners can tell which list
     * position holds this player.
     */
    private final int position;
    /**
     * Holds the running load so the next bind can cancel it; it is null when no load is pending.
     */
    @Nullable
    private Subscription loadSubscription;

    public LectureVoiceViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        this.describeView = (TextView) this.findView(R.id.describe);
        this.nicknameView = (TextView) this.findView(R.id.nickname);
        this.avatarView = (AvatarView) this.findView(R.id.avatar);
        this.voicePlayerView = (VoicePlayerViewNew) this.findView(R.id.lecture_voice_view);
    }

    public void bindLecture(final Course course, final CourseArticleDetail article, final boolean autoPlay, final List<VideoInfo> videoInfoList, final boolean isProbation, final boolean allowPlay) {
        // Cancelling first stops a slower, earlier load from completing on a recycled holder and
        // filling the player with another lecture.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        // All whitespace is removed before truncation, so "Intro to  X\n" becomes "IntrotoX". The
        // result is then passed to TextUtil.truncate with a limit of 10.
        String text = getDescribeText(article).replaceAll("\\s+", "");
        describeView.setText(TextUtil.truncate(text, 10, false));
        nicknameView.setText(getNickname(article));
        String url = article.getAccount().getAvatar();
        // The corner radius is half the dimension resource used for the avatar's size, which makes
        // it round.
        DisplayImageOptions displayOptions = ImageUtils.roundedDisplayOptions(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.talk_question_ask_avatar_width_and_height) / 2);
        ImageLoader.getInstance().displayImage(url, avatarView, displayOptions);
        avatarView.setAssistantInfo(article.getAccount());

        // A voice counts only if it exists and has both a non-empty id and a non-empty url; the
        // video test below uses the same rule.
        boolean hasVoice = article.getVoice() != null
                && !TextUtils.isEmpty(article.getVoice().getId())
                && !TextUtils.isEmpty(article.getVoice().getUrl());

        boolean hasVideo = article.getVideo() != null
                && !TextUtils.isEmpty(article.getVideo().getId())
                && !TextUtils.isEmpty(article.getVideo().getUrl());

        // Only voice-only articles get a player. An article with a usable video, or without a
        // usable voice, goes to the else branch, which hides the player.
        if (hasVoice && !hasVideo) {
            // A shared accumulator the chain's steps write into: first holds the main item, and
            // second holds the playlist later handed to the player.
            final Pair<MediaItem, List<MediaItem>> pair = new Pair<>(null, new ArrayList<MediaItem>());
            loadSubscription = VoiceItemFactory.loadCourseLecture(course, article)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<MediaItem, Observable<MediaItem>>() {
                        @Override
                        public Observable<MediaItem> call(final MediaItem mainItem) {
                            pair.setFirst(mainItem);
                            // When playback is allowed on a course that is not subscribed (a null
                            // subscribed flag counts as false), the playlist is just the main
                            // item, marked as prepared. Otherwise the playlist is built from
                            // videoInfoList for the whole course.
                            if (allowPlay && !BooleanUtils.valueOrFalse(course.isSubscribed())) {
                                if (mainItem != null) {
                                    mainItem.setPrepared(true);
                                    pair.getSecond().add(mainItem);
                                }
                                // Emits mainItem even when it is null; the completion step then
                                // finds a null first and hides the player.
                                return Observable.just(mainItem);
                            } else {
                                // Items from this stream are appended to the playlist as they
                                // arrive; addItem skips nulls.
                                return MediaItemFactory.mapCourseLectures(course, videoInfoList)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<MediaItem>() {
                                            @Override
                                            public void call(MediaItem mediaItem) {
                                                addItem(mediaItem);
                                            }

                                            void addItem(@Nullable MediaItem item) {
                                                if (item != null) {
                                                    pair.getSecond().add(item);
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
                            // Runs only after every item has been collected, so the player
                            // receives the complete playlist in one setPlayItem call.
                            MediaItem item = pair.getFirst();
                            List<MediaItem> items = pair.getSecond();
                            if (item != null) {
                                voicePlayerView.setVisibility(View.VISIBLE);
                                // setDuration receives the item's index value.
                                voicePlayerView.setDuration(item.getIndex());
                                voicePlayerView.setIsProbation(isProbation);
                                voicePlayerView.setPublishDate(getPublishDate(article));
                                voicePlayerView.setPlayItem(item, items);
                                // The player is given two fixed source labels.
                                voicePlayerView.setSource("精品课", "课程详情");
                                // Auto-play starts only if this lecture is neither playing nor
                                // paused already, so rebinding the row does not restart or resume
                                // a lecture the user is controlling.
                                if (autoPlay && !PlaybackStateChecker.isLecturePlaying(article.getId())
                                        && !PlaybackStateChecker.isLecturePaused(article.getId())) {
                                    voicePlayerView.play();
                                }
                            } else {
                                voicePlayerView.setVisibility(View.GONE);
                                voicePlayerView.setDuration(0);
                                voicePlayerView.setPlayItem(null, null);
                                voicePlayerView.setSource(null, null);
                            }
                        }
                    })
                    .subscribe(new Action1<MediaItem>() {
                                   // onNext ignores the items, because all the work happens in
                                   // doOnNext and doOnCompleted.
                                   @Override
                                   public void call(MediaItem mediaItem) {
                                   }
                               }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // An error anywhere in loading or mapping hides and clears the
                                    // player, the same as the no-item case.
                                    voicePlayerView.setVisibility(View.GONE);
                                    voicePlayerView.setDuration(0);
                                    voicePlayerView.setPlayItem(null, null);
                                    voicePlayerView.setSource(null, null);
                                }
                            });
            // Posted as soon as the load is subscribed, before the player has been configured.
            RxBus.post(new ViewIndexEvent(voicePlayerView, position));
        } else {
            // Clears the player so a recycled holder does not keep the previous lecture's audio.
            voicePlayerView.setVisibility(View.GONE);
            voicePlayerView.setDuration(0);
            voicePlayerView.setPlayItem(null, null);
            voicePlayerView.setSource(null, null);
        }
    }

    public void bindDownloadState(final SpeechDownloadRange speechDownloadRange) {
        // Works independently of bindLecture and can update a player that is currently hidden.
        voicePlayerView.updateDownload(speechDownloadRange);
    }

    /************************************************************************/
    /*                          数据处理                                    */
    /************************************************************************/

    private String getNickname(@NonNull CourseArticleDetail lectureSubItem) {
        try {
            return lectureSubItem.getAccount().getNickname();
        } catch (Exception e) {
            // Returns null on failure, unlike the other readers, which return empty strings; a
            // null passed to setText shows no text.
            return null;
        }
    }

    private String getDescribeText(@NonNull CourseArticleDetail lectureSubItem) {
        try {
            return lectureSubItem.getTitle();
        } catch (Exception e) {
            // An exception gives an empty describe text.
            return "";
        }
    }

    private String getPublishDate(@NonNull CourseArticleDetail lectureSubItem) {
        try {
            return lectureSubItem.getDatePublished();
        } catch (Exception e) {
            // An exception gives an empty publish date for the player.
            return "";
        }
    }

}

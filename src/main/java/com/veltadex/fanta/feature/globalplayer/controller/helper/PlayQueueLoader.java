/*
 * Extends the global player's playlist by fetching the page that follows its last item. loadNext
 * reads the tail of PlayerController's playlist, picks the column path or the course path from
 * that item's source type and ids, and sets the loading flag. Each path fetches the owning column
 * or course on the io scheduler, then asks for a sample list when the user is not subscribed or
 * the full list when subscribed. The results are mapped to MediaItem objects through
 * MediaItemFactory and appended to the playlist on the main thread. The flag is cleared when the
 * network chain terminates, and optional toasts report progress and empty results.
 */
package com.veltadex.fanta.feature.globalplayer.controller.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.api.model2.VideoInfo;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.service.VoiceService;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Voice;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.api.network.service.ColumnVoiceService;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaIdInfo;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class PlayQueueLoader {

    /**
     * Sent as the page size with every list request in both the column path and the course path.
     */
    public static final Integer PAGE_SIZE = 15;

    /**
     * Set by loadNext just before a request starts and cleared only in the doOnTerminate steps of
     * the two chains, so a call made while a request is in flight returns at once.
     */
    private boolean loading = false;

    /**
     * Private so the holder's instance is the only one, which keeps the loading flag shared by all
     * callers.
     */
    private PlayQueueLoader() {

    }

    /**
     * The holder class is initialised on first use, so the instance is created lazily and exactly
     * once by the JVM's class-initialisation rules.
     */
    public static PlayQueueLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 拉取最后一课的下一课并加入播放列表
     */
    public void loadNext(final Context context, final boolean isToastEnable) {
        // Drops repeated requests, for example from several triggers firing before the first page
        // arrives.
        if (loading) {
            return;
        }
        // Only the last entry matters, since the next page is requested relative to it; an empty
        // list, a null tail or a paused tail ends the call with no request.
        List<MediaItem> playerList = PlayerController.getInstance().getPlaylist();
        if (ListUtils.isEmpty(playerList)) {
            return;
        }
        final MediaItem lastItem = playerList.get(playerList.size() - 1);
        if (null == lastItem || lastItem.isPaused()) {
            return;
        }
        // Each branch needs both of its ids non-empty and returns otherwise without setting the
        // flag, and a source type not listed here does nothing at all.
        String sourceType = lastItem.getSourceType();
        MediaIdInfo mediaIdInfo = lastItem.getMediaIdInfo();
        // column_article and class_article use the article id, while column_lesson and
        // class_lesson use the lesson id; all four go through loadColumnItems with their own
        // source type.
        if ("column_article".equals(sourceType)) {
            String columnId = mediaIdInfo.getColumnId();
            String columnArticleId = mediaIdInfo.getColumnArticleId();
            if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(columnArticleId)) {
                return;
            }
            // The flag goes up before the request so that the guard above sees it even if loadNext
            // is called again before the request completes.
            loading = true;
            showToast(context, isToastEnable, "加载中...");
            loadColumnItems(sourceType, columnId, columnArticleId, context, isToastEnable);
        } else if ("column_lesson".equals(sourceType)) {
            String columnId = mediaIdInfo.getColumnId();
            String columnLessonId = mediaIdInfo.getColumnLessonId();
            if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(columnLessonId)) {
                return;
            }
            loading = true;
            showToast(context, isToastEnable, "加载中...");
            loadColumnItems(sourceType, columnId, columnLessonId, context, isToastEnable);
        } else if ("course_lecture".equals(sourceType)) {
            String courseId = mediaIdInfo.getCourseId();
            String courseLectureId = mediaIdInfo.getCourseLectureId();
            if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(courseLectureId)) {
                return;
            }
            loading = true;
            showToast(context, isToastEnable, "加载中...");
            loadLectureItems(sourceType, courseId, courseLectureId, context, isToastEnable);
        } else if ("class_lesson".equals(sourceType)) {
            String columnId = mediaIdInfo.getColumnId();
            String columnLessonId = mediaIdInfo.getColumnLessonId();
            if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(columnLessonId)) {
                return;
            }
            loading = true;
            showToast(context, isToastEnable, "加载中...");
            loadColumnItems(sourceType, columnId, columnLessonId, context, isToastEnable);
        } else if ("class_article".equals(sourceType)) {
            String columnId = mediaIdInfo.getColumnId();
            String columnArticleId = mediaIdInfo.getColumnArticleId();
            if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(columnArticleId)) {
                return;
            }
            loading = true;
            showToast(context, isToastEnable, "加载中...");
            loadColumnItems(sourceType, columnId, columnArticleId, context, isToastEnable);
        }
    }

    /**
     * Shows a short toast only when toasts are enabled, a context is given and the text is
     * non-empty.
     */
    private void showToast(Context context, boolean isToastEnable, CharSequence text) {
        if (isToastEnable && null != context && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the column first, because its subscription state decides which list to request, and
     * itemId, the last item's id, is passed as the starting point of that list.
     */
    private void loadColumnItems(final String sourceType, @NonNull final String columnId, @NonNull final String itemId, final Context context, final boolean isToastEnable) {
        fetchColumn(columnId).flatMap(new Func1<Course, Observable<Pair<Course, List<Voice>>>>() {
            @Override
            public Observable<Pair<Course, List<Voice>>> call(final Course course) {
                // A null column still emits a pair with an empty list, so the subscriber shows the
                // no-more toast and the chain terminates normally, clearing the flag.
                if (null == course) {
                    List<Voice> emptyList = Collections.emptyList();
                    return Observable.just(new Pair<>(course, emptyList));
                }
                // A missing subscription flag counts as not subscribed, and then the sample list
                // is used whatever the source type.
                if (!BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                    return fetchRecentArticles(columnId, itemId).map(new Func1<List<Voice>, Pair<Course, List<Voice>>>() {
                        @Override
                        public Pair<Course, List<Voice>> call(List<Voice> voices) {
                            return new Pair<>(course, voices);
                        }
                    });
                }
                // Subscribed columns get the full article list for column_article or the full
                // lesson list for column_lesson.
                if ("column_article".equals(sourceType)) {
                    return fetchArticles(columnId, itemId).map(new Func1<List<Voice>, Pair<Course, List<Voice>>>() {
                        @Override
                        public Pair<Course, List<Voice>> call(List<Voice> voices) {
                            return new Pair<>(course, voices);
                        }
                    });
                } else if ("column_lesson".equals(sourceType)) {
                    return fetchLessons(columnId, itemId).map(new Func1<List<Voice>, Pair<Course, List<Voice>>>() {
                        @Override
                        public Pair<Course, List<Voice>> call(List<Voice> voices) {
                            return new Pair<>(course, voices);
                        }
                    });
                }
                // Any other source type that reaches here while subscribed, such as class_lesson
                // or class_article, resolves to an empty list.
                List<Voice> emptyList = Collections.emptyList();
                return Observable.just(new Pair<>(course, emptyList));
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                    }
                })
                .subscribe(new Action1<Pair<Course, List<Voice>>>() {
                    @Override
                    public void call(Pair<Course, List<Voice>> pair) {
                        Course course = pair.getFirst();
                        List<Voice> voices = pair.getSecond();
                        // A null or empty list ends with the no-more toast and nothing appended.
                        if (ListUtils.isEmpty(voices)) {
                            showToast(context, isToastEnable, "没有更多了");
                        } else {
                            // Mapped items are collected here and appended in one call when the
                            // mapping terminates; nulls are skipped and mapping errors are
                            // ignored, so 15 voices with 2 mapping to null append 13 items, and an
                            // error partway appends those mapped before it.
                            final List<MediaItem> items = new ArrayList<>();
                            MediaItemFactory.mapClassLessons(course, voices)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnTerminate(new Action0() {
                                        @Override
                                        public void call() {
                                            PlayerController.getInstance().appendToPlaylist(items);
                                        }
                                    })
                                    .subscribe(new Action1<MediaItem>() {
                                        @Override
                                        public void call(MediaItem video) {
                                            if (null != video) {
                                                items.add(video);
                                            }
                                        }
                                    }, new IgnoreThrowableAction());
                        }
                    }
                }, new ToastHttpErrorHandler(context));
    }

    /**
     * Only the column id is sent, with the other arguments null, and subscribeOn moves the request
     * onto the io scheduler.
     */
    private Observable<Course> fetchColumn(@NonNull String columnId) {
        return ApiClient
                .getInstance()
                .create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Full article list of a subscribed column, paged from the given article id.
     */
    private Observable<List<Voice>> fetchArticles(@NonNull String columnId, @NonNull String nextArticleId) {
        return ApiClient
                .getInstance()
                .create(ColumnVoiceService.class)
                .listArticleVoices(null, columnId, nextArticleId, PAGE_SIZE)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Full lesson list of a subscribed column, paged from the given lesson id.
     */
    private Observable<List<Voice>> fetchLessons(@NonNull String columnId, @NonNull String nextLessonId) {
        return ApiClient
                .getInstance()
                .create(ColumnVoiceService.class)
                .listLessonVoices(null, columnId, nextLessonId, PAGE_SIZE)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sample list used for columns the user has not subscribed to.
     */
    private Observable<List<Voice>> fetchRecentArticles(@NonNull String columnId, @NonNull String articleId) {
        return ApiClient
                .getInstance()
                .create(ColumnVoiceService.class)
                .listSampleVoices(null, columnId, articleId, PAGE_SIZE)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Mirrors loadColumnItems for course lectures, but uses the course ApiClient, VideoInfo lists
     * and MediaItemFactory.mapColumnArticles, with the same flag handling, toasts and batch
     * append.
     */
    private void loadLectureItems(final String sourceType, @NonNull final String courseId, @NonNull final String lectureId, final Context context, final boolean isToastEnable) {
        fetchLecture(courseId)
                .flatMap(new Func1<com.veltadex.api.course.model.Course, Observable<Pair<com.veltadex.api.course.model.Course, List<VideoInfo>>>>() {
                    @Override
                    public Observable<Pair<com.veltadex.api.course.model.Course, List<VideoInfo>>> call(final com.veltadex.api.course.model.Course lecture) {
                        // A null course yields an empty list, so the chain still terminates
                        // through the no-more toast and clears the flag.
                        if (null == lecture) {
                            List<VideoInfo> emptyList = Collections.emptyList();
                            return Observable.just(new Pair<>(lecture, emptyList));
                        }
                        // Unsubscribed courses, or courses with no subscription flag, get the
                        // sample voices.
                        if (!BooleanUtils.valueOrFalse(lecture.isSubscribed())) {
                            return fetchLectures(courseId, lectureId).map(new Func1<List<VideoInfo>, Pair<com.veltadex.api.course.model.Course, List<VideoInfo>>>() {
                                @Override
                                public Pair<com.veltadex.api.course.model.Course, List<VideoInfo>> call(List<VideoInfo> videos) {
                                    return new Pair<>(lecture, videos);
                                }
                            });
                        }
                        // Subscribed courses get the full lecture list for course_lecture; any
                        // other type falls through to an empty list.
                        if ("course_lecture".equals(sourceType)) {
                            return fetchLectureLessons(courseId, lectureId).map(new Func1<List<VideoInfo>, Pair<com.veltadex.api.course.model.Course, List<VideoInfo>>>() {
                                @Override
                                public Pair<com.veltadex.api.course.model.Course, List<VideoInfo>> call(List<VideoInfo> videos) {
                                    return new Pair<>(lecture, videos);
                                }
                            });
                        }
                        List<VideoInfo> emptyList = Collections.emptyList();
                        return Observable.just(new Pair<>(lecture, emptyList));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                    }
                })
                .subscribe(new Action1<Pair<com.veltadex.api.course.model.Course, List<VideoInfo>>>() {
                    @Override
                    public void call(Pair<com.veltadex.api.course.model.Course, List<VideoInfo>> pair) {
                        final com.veltadex.api.course.model.Course lecture = pair.getFirst();
                        final List<VideoInfo> videos = pair.getSecond();
                        if (ListUtils.isEmpty(videos)) {
                            showToast(context, isToastEnable, "没有更多了");
                        } else {
                            // Same batch collection as the column path: nulls are dropped, errors
                            // are ignored, and the items gathered so far are appended once when
                            // mapping terminates.
                            final List<MediaItem> items = new ArrayList<>();
                            MediaItemFactory.mapColumnArticles(lecture, videos)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnTerminate(new Action0() {
                                        @Override
                                        public void call() {
                                            PlayerController.getInstance().appendToPlaylist(items);
                                        }
                                    })
                                    .subscribe(new Action1<MediaItem>() {
                                        @Override
                                        public void call(MediaItem video) {
                                            if (null != video) {
                                                items.add(video);
                                            }
                                        }
                                    }, new IgnoreThrowableAction());
                        }
                    }
                }, new ToastHttpErrorHandler(context));
    }

    /**
     * Fetches the course by id and converts the response into the course model used by the rest of
     * this path; subscribeOn after map still runs both the request and the conversion on the io
     * scheduler.
     */
    private Observable<com.veltadex.api.course.model.Course> fetchLecture(@NonNull String courseId) {
        return com.veltadex.api.course.ApiClient
                .getInstance()
                .create(CourseService.class)
                .getCourse(null, courseId, null)
                .map(new Func1<com.veltadex.api.model2.Course, com.veltadex.api.course.model.Course>() {
                    @Override
                    public com.veltadex.api.course.model.Course call(com.veltadex.api.model2.Course course) {
                        // The service answers the same course JSON in its own model.
                        return GsonUtils.fromJson(course, com.veltadex.api.course.model.Course.class);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Full lecture voice list, with three optional arguments left null and the shared page size.
     */
    private Observable<List<VideoInfo>> fetchLectureLessons(@NonNull String courseId, @NonNull String lectureId) {
        return com.veltadex.api.course.ApiClient
                .getInstance()
                .create(VoiceService.class)
                .listLectureVoices(null, courseId, lectureId, null, null, null, PAGE_SIZE)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sample voice list for courses the user has not subscribed to.
     */
    private Observable<List<VideoInfo>> fetchLectures(@NonNull String courseId, @NonNull String lectureId) {
        return com.veltadex.api.course.ApiClient
                .getInstance()
                .create(VoiceService.class)
                .listSampleVoices(null, courseId, lectureId, PAGE_SIZE)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Holds the single instance until getInstance first touches this class.
     */
    private static final class InstanceHolder {
        private static final PlayQueueLoader INSTANCE = new PlayQueueLoader();
    }

}

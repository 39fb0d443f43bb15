/*
 * Keeps a download button and its label in the global player in step with the download of the item
 * PlayerController currently holds, and starts that download when either view is clicked.
 * bindViews attaches the views and clearViews detaches them. In between, refreshDownloadState
 * reads the stored state and the bus subscriptions from subscribeToPlayback push later changes,
 * both through updateDownloadState. Five media types are handled, each with its own event class,
 * store lookup and save path. For four of them, startDownload first fetches a value through
 * fetchVoiceUrl, converts it with the item into an entry and passes that to DownloadManager.
 */
package com.veltadex.fanta.feature.globalplayer.controller.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.client.api.ArticleApi;
import com.veltadex.client.api.LessonApi;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Article2;
import com.veltadex.api.client.v2.service.ArticleService;
import com.veltadex.api.client.v2.service.LessonService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.DownloadView;
import com.veltadex.fanta.common.view.dialogfragment.GKDialogFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.util.CodeMapper;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.FileTaskEvent;
import com.veltadex.fanta.feature.download.event.TaskPathEvent;
import com.veltadex.fanta.feature.download.event.TaskUrlPathEvent;
import com.veltadex.fanta.feature.download.event.UrlOnlyEvent;
import com.veltadex.fanta.feature.download.event.UrlTaskEvent;
import com.veltadex.fanta.feature.download.model.ColumnArticleDownload;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;
import com.veltadex.fanta.feature.download.model.SpeechDownloadTarget;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.store.DownloadRepository;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.repository.converter.ArticleEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.CourseEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.LessonEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.TrackEntryConverter;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import rx.Observable;

/**
 * 播放器控制器的下载按钮帮助器
 */
public final class DownloadButtonHelper {

    /**
     * Both views are null before bindViews and after clearViews; every update checks both, so
     * events arriving outside that window change nothing.
     */
    private DownloadView downloadView;
    private TextView downloadText;

    /**
     * Subscribes to five RxBus event classes, each wrapped by the fragment's bindUntilDestroy and
     * added through addSubscription. Every block follows one path: the filter runs on an io thread
     * and passes an event only when the current item has the matching media type and a non-empty
     * id equal to the event's URL or path. Events that pass move to the main thread, and their
     * start and end values go to updateDownloadState as state and progress.
     */
    public void subscribeToPlayback(@NonNull GKDialogFragment fragment) {
        {
            fragment.addSubscription(fragment
                    .bindUntilDestroy(RxBus.toObservable(UrlOnlyEvent.class))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1<UrlOnlyEvent, Boolean>() {
                        @Override
                        public Boolean call(UrlOnlyEvent event) {
                            // The current item is read again for every event, so events for an
                            // item that is no longer current are dropped.
                            MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
                            if (mediaItem != null
                                    && "speech_question_answer_voice".equals(mediaItem.getMediaType())
                                    && !TextUtils.isEmpty(mediaItem.getMediaIdInfo().getAnswerUrl())
                                    ) {
                                // Answer audio is keyed by its answer URL: an item whose answer
                                // URL is u lets through only UrlOnlyEvents whose getUrl() is also
                                // u.
                                return mediaItem.getMediaIdInfo().getAnswerUrl().equals(event.getUrl());
                            } else {
                                return false;
                            }
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CatchThrowableAction<UrlOnlyEvent>() {
                        @Override
                        public void accept(UrlOnlyEvent event) {
                            updateDownloadState(event.getStart(), event.getEnd());
                        }
                    }, new IgnoreThrowableAction())
            );
        }
        {
            fragment.addSubscription(fragment
                    .bindUntilDestroy(RxBus.toObservable(FileTaskEvent.class))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1<FileTaskEvent, Boolean>() {
                        @Override
                        public Boolean call(FileTaskEvent event) {
                            MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
                            if (mediaItem != null
                                    && "column_article_voice".equals(mediaItem.getMediaType())
                                    && !TextUtils.isEmpty(mediaItem.getMediaIdInfo().getArticleId())
                                    ) {
                                // Column articles match on the article id against the event's
                                // path, not a URL.
                                return mediaItem.getMediaIdInfo().getArticleId().equals(event.getPath());
                            } else {
                                return false;
                            }
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CatchThrowableAction<FileTaskEvent>() {
                        @Override
                        public void accept(FileTaskEvent event) {
                            updateDownloadState(event.getStart(), event.getEnd());
                        }
                    }, new IgnoreThrowableAction())
            );
        }
        {
            fragment.addSubscription(fragment
                    .bindUntilDestroy(RxBus.toObservable(UrlTaskEvent.class))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1<UrlTaskEvent, Boolean>() {
                        @Override
                        public Boolean call(UrlTaskEvent event) {
                            MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
                            if (mediaItem != null
                                    && "column_lesson_voice".equals(mediaItem.getMediaType())
                                    && !TextUtils.isEmpty(mediaItem.getMediaIdInfo().getLessonId())
                                    ) {
                                // Column lessons listen to UrlTaskEvent but still compare the
                                // lesson id with getPath().
                                return mediaItem.getMediaIdInfo().getLessonId().equals(event.getPath());
                            } else {
                                return false;
                            }
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CatchThrowableAction<UrlTaskEvent>() {
                        @Override
                        public void accept(UrlTaskEvent event) {
                            updateDownloadState(event.getStart(), event.getEnd());
                        }
                    }, new IgnoreThrowableAction())
            );
        }
        {
            fragment.addSubscription(fragment
                    .bindUntilDestroy(RxBus.toObservable(TaskUrlPathEvent.class))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1<TaskUrlPathEvent, Boolean>() {
                        @Override
                        public Boolean call(TaskUrlPathEvent event) {
                            MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
                            if (mediaItem != null
                                    && "class_lesson_voice".equals(mediaItem.getMediaType())
                                    && !TextUtils.isEmpty(mediaItem.getMediaIdInfo().getLessonId())
                                    ) {
                                // Class lessons share the lesson-id key with column lessons but
                                // listen to TaskUrlPathEvent; the media type check keeps the two
                                // apart.
                                return mediaItem.getMediaIdInfo().getLessonId().equals(event.getPath());
                            } else {
                                return false;
                            }
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CatchThrowableAction<TaskUrlPathEvent>() {
                        @Override
                        public void accept(TaskUrlPathEvent event) {
                            updateDownloadState(event.getStart(), event.getEnd());
                        }
                    }, new IgnoreThrowableAction())
            );
        }
        {
            fragment.addSubscription(fragment
                    .bindUntilDestroy(RxBus.toObservable(TaskPathEvent.class))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1<TaskPathEvent, Boolean>() {
                        @Override
                        public Boolean call(TaskPathEvent event) {
                            MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
                            if (mediaItem != null
                                    && "course_lecture_voice".equals(mediaItem.getMediaType())
                                    && !TextUtils.isEmpty(mediaItem.getMediaIdInfo().getLectureId())
                                    ) {
                                // Course lectures compare the lecture id with the path of a
                                // TaskPathEvent.
                                return mediaItem.getMediaIdInfo().getLectureId().equals(event.getPath());
                            } else {
                                return false;
                            }
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CatchThrowableAction<TaskPathEvent>() {
                        @Override
                        public void accept(TaskPathEvent event) {
                            updateDownloadState(event.getStart(), event.getEnd());
                        }
                    }, new IgnoreThrowableAction())
            );
        }
    }

    /**
     * Both views start the same download; the ids must exist in the given layout, since a null
     * from findViewById would throw at setOnClickListener.
     */
    public void bindViews(@NonNull View view) {
        downloadView = (DownloadView) view.findViewById(R.id.download_view_global_player_download);
        downloadText = (TextView) view.findViewById(R.id.text_view_global_player_download);
        downloadView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                startDownload();
            }
        });
        downloadText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                startDownload();
            }
        });
    }

    /**
     * Either argument may be null to leave that part unchanged; state is translated through
     * CodeMapper.mapCode before reaching the view, while progress is passed as is.
     */
    public void updateDownloadState(Integer state, Integer progress) {
        if (downloadView != null && downloadText != null) {
            if (state != null)
                downloadView.setState(CodeMapper.mapCode(state));
            if (progress != null)
                downloadView.setProgress(progress);
            // The label is rewritten with the same text on every update, even when only progress
            // changed.
            downloadText.setText("下载");
        }
    }

    /**
     * Bus events report only changes, so this sets visibility and the starting state from local
     * stores. The button shows only for the five listed media types and only while the item's
     * isPlaying() is false; otherwise, and when there is no current item, both views are hidden.
     */
    public void refreshDownloadState() {
        if (downloadView != null && downloadText != null) {
            MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
            if (mediaItem != null) {
                String mediaType = mediaItem.getMediaType();
                // isToPlay stays true only for the five types named in this first switch.
                boolean isToPlay = true;
                switch (mediaType) {
                    case "speech_question_answer_voice":
                    case "column_article_voice":
                    case "column_lesson_voice":
                    case "course_lecture_voice":
                    case "class_lesson_voice":
                        break;
                    default:
                        isToPlay = false;
                        break;
                }
                if (isToPlay && !mediaItem.isPlaying()) {
                    downloadView.setVisibility(View.VISIBLE);
                    downloadText.setVisibility(View.VISIBLE);
                    // 256 and 0 are what the button receives when the store holds no record for
                    // the item.
                    Integer state = 256;
                    Integer progress = 0;
                    switch (mediaType) {
                        // Answer audio is looked up by its answer URL alone; every other type
                        // passes an owner id plus the item id.
                        case "speech_question_answer_voice": {
                            SpeechDownloadTarget downloadSpeechTaskSummary =
                                    DownloadRecordHelper.getTaskBrief(mediaItem.getMediaIdInfo().getAnswerUrl());
                            if (downloadSpeechTaskSummary != null) {
                                state = downloadSpeechTaskSummary.getState();
                                progress = downloadSpeechTaskSummary.getProgress();
                            }
                            break;
                        }
                        case "column_article_voice": {
                            // Column articles: parent id plus article id, through
                            // DownloadRepository.
                            ColumnArticleDownload columnArticleDownload =
                                    DownloadRepository.findTaskSummary(mediaItem.getMediaIdInfo().getParentId(), mediaItem.getMediaIdInfo().getArticleId());
                            if (columnArticleDownload != null) {
                                state = columnArticleDownload.getState();
                                progress = columnArticleDownload.getProgress();
                            }
                            break;
                        }
                        case "column_lesson_voice": {
                            // Column lessons: parent id plus lesson id, through
                            // DownloadRepository2.
                            CourseLessonDownload courseLessonDownload =
                                    DownloadRepository2.getChildTask(mediaItem.getMediaIdInfo().getParentId(), mediaItem.getMediaIdInfo().getLessonId());
                            if (courseLessonDownload != null) {
                                state = courseLessonDownload.getState();
                                progress = courseLessonDownload.getProgress();
                            }
                            break;
                        }
                        case "class_lesson_voice": {
                            // Class lessons: parent id plus lesson id, through DownloadStore.
                            SmallClassLessonDownload smallClassLessonDownload =
                                    DownloadStore.findEntry(mediaItem.getMediaIdInfo().getParentId(), mediaItem.getMediaIdInfo().getLessonId());
                            if (smallClassLessonDownload != null) {
                                state = smallClassLessonDownload.getState();
                                progress = smallClassLessonDownload.getProgress();
                            }
                            break;
                        }
                        case "course_lecture_voice": {
                            // Course lectures pass the course id instead of the parent id, with
                            // the lecture id.
                            CourseraLectureDownload courseraLectureDownload =
                                    DownloadRecords.createItem(mediaItem.getMediaIdInfo().getCourseId(), mediaItem.getMediaIdInfo().getLectureId());
                            if (courseraLectureDownload != null) {
                                state = courseraLectureDownload.getState();
                                progress = courseraLectureDownload.getProgress();
                            }
                            break;
                        }
                    }
                    // A found record replaces both defaults, e.g. a record with progress 40 sends
                    // its own state and 40.
                    updateDownloadState(state, progress);
                } else {
                    downloadView.setVisibility(View.GONE);
                    downloadText.setVisibility(View.GONE);
                }
            } else {
                downloadView.setVisibility(View.GONE);
                downloadText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After this, updates and refreshes do nothing until bindViews runs again; the click listeners
     * stay on the old views.
     */
    public void clearViews() {
        downloadView = null;
        downloadText = null;
    }

    /**
     * Returns an Observable of a single String, possibly null. For the five listed types it
     * fetches the detail for sourceId on an io thread and emits its getDatePublished() value. A
     * null detail or any request error also gives null, and a null sourceId or any other type
     * returns just(null) at once, so callers get a null value instead of an error.
     */
    private Observable<String> fetchVoiceUrl(String mediaType, String sourceId) {
        if (sourceId != null) {
            if ("column_article_voice".equals(mediaType)) {
                // Column articles go through ArticleApi from RetrofitClient; the first and third
                // arguments are passed as null in every branch.
                return RetrofitClient.getInstance().create(ArticleApi.class)
                        .getArticle(null, sourceId, null)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new rx.functions.Func1<ArticleDetail, String>() {
                            @Override
                            public String call(ArticleDetail articleDetail) {
                                if (articleDetail != null) {
                                    return articleDetail.getDatePublished();
                                } else {
                                    return null;
                                }
                            }
                        })
                        .onErrorReturn(new rx.functions.Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        });
            } else if ("column_lesson_voice".equals(mediaType)) {
                // Column lessons use LessonApi, whose response maps from a ColumnArticle.
                return RetrofitClient.getInstance().create(LessonApi.class)
                        .getLesson(null, sourceId, null)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new rx.functions.Func1<ColumnArticle, String>() {
                            @Override
                            public String call(ColumnArticle columnArticle) {
                                if (columnArticle != null) {
                                    return columnArticle.getDatePublished();
                                } else {
                                    return null;
                                }
                            }
                        })
                        .onErrorReturn(new rx.functions.Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        });
            } else if ("course_lecture_voice".equals(mediaType)) {
                // Course lectures use the course ApiClient with CourseScheduleService.
                return com.veltadex.api.course.ApiClient.getInstance().create(CourseScheduleService.class)
                        .getLecture(null, sourceId, null)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new rx.functions.Func1<CourseArticleDetail, String>() {
                            @Override
                            public String call(CourseArticleDetail courseArticleDetail) {
                                if (courseArticleDetail != null) {
                                    return courseArticleDetail.getDatePublished();
                                } else {
                                    return null;
                                }
                            }
                        })
                        .onErrorReturn(new rx.functions.Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        });
            } else if ("class_lesson_voice".equals(mediaType)) {
                // Class lessons and class articles use the small-class ApiClient, built through
                // createService rather than create.
                return com.veltadex.api.smallclass.ApiClient.getInstance().createService(LessonService.class)
                        .getLesson(null, sourceId, null)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new rx.functions.Func1<Article, String>() {
                            @Override
                            public String call(Article article) {
                                if (article != null) {
                                    return article.getDatePublished();
                                } else {
                                    return null;
                                }
                            }
                        })
                        .onErrorReturn(new rx.functions.Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        });
            } else if ("class_article_voice".equals(mediaType)) {
                // Class articles use ArticleService, whose response maps from an Article2.
                return com.veltadex.api.smallclass.ApiClient.getInstance().createService(ArticleService.class)
                        .getArticle(null, sourceId, null)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new rx.functions.Func1<Article2, String>() {
                            @Override
                            public String call(Article2 article) {
                                if (article != null) {
                                    return article.getDatePublished();
                                } else {
                                    return null;
                                }
                            }
                        })
                        .onErrorReturn(new rx.functions.Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        });
            }
        }
        // Reached when sourceId is null or the media type matches no branch.
        return Observable.just((String) null);
    }

    /**
     * Builds one pipeline per media type, each ending in an Observable of DeleteResult, and
     * subscribes without waiting; the method changes no view itself, so the button moves only
     * through bus events or refreshDownloadState.
     */
    private void startDownload() {
        // Declared final so the anonymous converters below can capture it.
        final MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
        if (mediaItem != null) {
            String mediaType = mediaItem.getMediaType();
            Observable<DeleteResult> download = null;
            switch (mediaType) {
                case "speech_question_answer_voice": {
                    // Answer audio skips the network step: its answer URL goes straight to the
                    // task service's deleteById on an io thread.
                    download = Observable.just(mediaItem.getMediaIdInfo().getAnswerUrl())
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .flatMap(new rx.functions.Func1<String, Observable<DeleteResult>>() {
                                @Override
                                public Observable<DeleteResult> call(String url) {
                                    return DownloadManager.getTaskService().deleteById(url);
                                }
                            });
                    break;
                }
                case "column_article_voice": {
                    // Each remaining case runs fetchVoiceUrl, converts the item with the emitted
                    // value, which may be null, into an entry on an io thread, then hands that
                    // entry to a different DownloadManager service.
                    download = fetchVoiceUrl(mediaItem.getMediaType(), mediaItem.getSourceId())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .map(new rx.functions.Func1<String, TrackDownloadEntry>() {
                                @Override
                                public TrackDownloadEntry call(String url) {
                                    // Column articles become a TrackDownloadEntry, saved through
                                    // getManager().saveTrack.
                                    return TrackEntryConverter.convertPlayerTrack(mediaItem, url);
                                }
                            })
                            .flatMap(new rx.functions.Func1<TrackDownloadEntry, Observable<DeleteResult>>() {
                                @Override
                                public Observable<DeleteResult> call(TrackDownloadEntry columnArticleEntity) {
                                    return DownloadManager.getManager().saveTrack(columnArticleEntity);
                                }
                            });
                    break;
                }
                case "column_lesson_voice": {
                    download = fetchVoiceUrl(mediaItem.getMediaType(), mediaItem.getSourceId())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .map(new rx.functions.Func1<String, CourseDownloadEntry>() {
                                @Override
                                public CourseDownloadEntry call(String url) {
                                    // Column lessons become a CourseDownloadEntry, saved through
                                    // getTaskQueue().saveCourse.
                                    return CourseEntryConverter.convertPlayerCourse(mediaItem, url);
                                }
                            })
                            .flatMap(new rx.functions.Func1<CourseDownloadEntry, Observable<DeleteResult>>() {
                                @Override
                                public Observable<DeleteResult> call(CourseDownloadEntry columnLessonEntity) {
                                    return DownloadManager.getTaskQueue().saveCourse(columnLessonEntity);
                                }
                            });
                    break;
                }
                case "course_lecture_voice": {
                    download = fetchVoiceUrl(mediaItem.getMediaType(), mediaItem.getSourceId())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .map(new rx.functions.Func1<String, LessonDownloadEntry>() {
                                @Override
                                public LessonDownloadEntry call(String url) {
                                    // Course lectures become a LessonDownloadEntry, saved through
                                    // getFileService().saveColumn.
                                    return LessonEntryConverter.convertPlayerLesson(mediaItem, url);
                                }
                            })
                            .flatMap(new rx.functions.Func1<LessonDownloadEntry, Observable<DeleteResult>>() {
                                @Override
                                public Observable<DeleteResult> call(LessonDownloadEntry courseLectureFileEntity) {
                                    return DownloadManager.getFileService().saveColumn(courseLectureFileEntity);
                                }
                            });
                    break;
                }
                case "class_lesson_voice": {
                    download = fetchVoiceUrl(mediaItem.getMediaType(), mediaItem.getSourceId())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .map(new rx.functions.Func1<String, ArticleDownloadEntry>() {
                                @Override
                                public ArticleDownloadEntry call(String url) {
                                    // Class lessons become an ArticleDownloadEntry, saved through
                                    // getRecordService().saveStatus.
                                    return ArticleEntryConverter.convertPlayerArticle(mediaItem, url);
                                }
                            })
                            .flatMap(new rx.functions.Func1<ArticleDownloadEntry, Observable<DeleteResult>>() {
                                @Override
                                public Observable<DeleteResult> call(ArticleDownloadEntry smallClassLessonEntity) {
                                    return DownloadManager.getRecordService().saveStatus(smallClassLessonEntity);
                                }
                            });
                    break;
                }
            }
            // Types with no case leave download null, so clicking on them starts nothing.
            if (download != null) {
                // Results go to NoOpAction and errors to IgnoreThrowableAction; the subscription
                // is not kept, so nothing here cancels it, even after clearViews.
                download.subscribe(new NoOpAction(), new IgnoreThrowableAction());
            }

        }
    }

}

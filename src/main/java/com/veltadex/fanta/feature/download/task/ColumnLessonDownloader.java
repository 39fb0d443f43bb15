/*
 * Prepares, runs and tracks the download of one column lesson, keyed by the id passed in. prepare
 * reads the task flags from DownloadRepository2. When those flags are not enabled, it fetches the
 * article, records its file name and reads the flags again, then chooses a DownloadStrategy and
 * keeps it in currentTask. complete and query depend on that field being set, so prepare has to be
 * subscribed and finished first, while observe falls back to emitting the lesson's path directly.
 * Progress is persisted through DownloadRepository2 under the lesson id.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.a.o.model.AudioInfo;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadSettings;
import com.veltadex.fanta.feature.download.store.DownloadRecordStore2;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.support.ArticleApi;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadPath;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class ColumnLessonDownloader implements DownloadSource {
    private final String lessonId;

    /**
     * Written only by prepare's last step and read by complete, observe and query.
     */
    private DownloadStrategy currentTask;

    ColumnLessonDownloader(@NonNull String id) {
        this.lessonId = id;
    }

    @Override
    public Observable<DownloadFlag> prepare() {
        // All steps run on the io scheduler. Enabled flags go straight on. Otherwise ArticleApi is
        // asked for the content by the flags' name, the record store gets its id and url, and the
        // flags are read again for the next step.
        return Observable.just(lessonId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, DownloadSettings>() {
                    @Override
                    public DownloadSettings call(String key) {
                        return DownloadRepository2.getTaskFlags(key);
                    }
                })
                .flatMap(new Func1<DownloadSettings, Observable<DownloadSettings>>() {
                    @Override
                    public Observable<DownloadSettings> call(DownloadSettings flags) {
                        // Fetch the audio info first when it is missing, then read the record again
                        if (!flags.isEnabled()) {
                            return ArticleApi.fetchArticle(flags.getName()).map(new Func1<AudioInfo, DownloadSettings>() {
                                @Override
                                public DownloadSettings call(AudioInfo content) {
                                    DownloadRecordStore2.updateFileName(content.getId(), content.getUrl());
                                    // The second read uses lessonId, not the fetched content's id.
                                    return DownloadRepository2.getTaskFlags(lessonId);
                                }
                            });
                        }
                        return Observable.just(flags);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<DownloadSettings, Observable<DownloadFlag>>() {
                    @Override
                    public Observable<DownloadFlag> call(DownloadSettings flags) {
                        // A set wifi-only flag gives FinishedDownloadState; otherwise an
                        // ActiveDownloadStrategy is built from the flags' name.
                        if (flags.isWifiOnly()) {
                            currentTask = new FinishedDownloadState();
                        } else {
                            currentTask = new ActiveDownloadStrategy(flags.getName());
                        }
                        return currentTask.initDownload3();
                    }
                });
    }

    @Override
    public Observable<DownloadRequest> complete() {
        if (currentTask != null) {
            return currentTask.start();
        }
        // Reported as an Observable error rather than thrown, so the subscriber receives it.
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public Observable<DownloadPath> observe() {
        // Whatever the strategy's stop emits is mapped to this lesson's path; without a strategy,
        // the path is emitted immediately.
        if (currentTask != null) {
            return currentTask.stop().map(new Func1<DownloadRequest, DownloadPath>() {
                @Override
                public DownloadPath call(DownloadRequest payload) {
                    return createFileHandle();
                }
            });
        }
        return Observable.just(createFileHandle());
    }

    @Override
    public Observable<DownloadResult> query() {
        if (currentTask != null) {
            // Every progress update is saved with its progress and total, and the stored result is
            // emitted. A null update passes through as null with no store write.
            return currentTask.observeProgress().observeOn(Schedulers.io()).map(new Func1<TaskProgress, DownloadResult>() {
                @Override
                public DownloadResult call(TaskProgress progress) {
                    if (progress != null) {
                        return DownloadRepository2.updateProgress(lessonId, progress.getProgress(),
                                progress.getTotal());
                    }
                    return null;
                }
            });
        }
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    private DownloadPath createFileHandle() {
        return new DownloadPath(lessonId);
    }
}

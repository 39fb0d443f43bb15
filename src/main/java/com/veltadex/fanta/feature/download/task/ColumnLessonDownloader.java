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

import rx.b.g;
import rx.d_2;
import rx.f.a_2;

/**
 * Downloads one column lesson. prepare() picks a strategy, complete() and query() use that
 * strategy, and observe() ends with the lesson's path.
 */
public final class ColumnLessonDownloader implements DownloadSource {
    private final String lessonId;

    /**
     * Set only inside prepare(). complete() and query() fail with IllegalStateException until
     * prepare()'s last step has run.
     */
    private DownloadStrategy currentTask;

    ColumnLessonDownloader(@NonNull String id) {
        this.lessonId = id;
    }

    @Override
    public d_2<DownloadFlag> prepare() {
        return d_2.a(lessonId)
                .b(a_2.c())
                .a(a_2.c())
                .d(new g<String, DownloadSettings>() {
                    @Override
                    public DownloadSettings a(String key) {
                        return DownloadRepository2.getTaskFlags(key);
                    }
                })
                .c(new g<DownloadSettings, d_2<DownloadSettings>>() {
                    @Override
                    public d_2<DownloadSettings> a(DownloadSettings flags) {
                        // Fetch the audio info first when it is missing, then read the record again
                        if (!flags.isEnabled()) {
                            return ArticleApi.fetchArticle(flags.getName()).d(new g<AudioInfo, DownloadSettings>() {
                                @Override
                                public DownloadSettings a(AudioInfo content) {
                                    // The flags are read again by lessonId after this update, so
                                    // the settings passed on include the new file name rather than
                                    // the earlier flags.
                                    DownloadRecordStore2.updateFileName(content.getId(), content.getUrl());
                                    return DownloadRepository2.getTaskFlags(lessonId);
                                }
                            });
                        }
                        return d_2.a(flags);
                    }
                })
                .a(a_2.c())
                .c(new g<DownloadSettings, d_2<DownloadFlag>>() {
                    @Override
                    public d_2<DownloadFlag> a(DownloadSettings flags) {
                        // Wifi-only settings get a FinishedDownloadState. Any other settings start
                        // an ActiveDownloadStrategy for the settings' name.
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
    public d_2<DownloadRequest> complete() {
        if (currentTask != null) {
            return currentTask.start();
        }
        return d_2.a(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public d_2<DownloadPath> observe() {
        if (currentTask != null) {
            // The stop payload is dropped. The caller gets only this lesson's path, whether or not
            // a task exists.
            return currentTask.stop().d(new g<DownloadRequest, DownloadPath>() {
                @Override
                public DownloadPath a(DownloadRequest payload) {
                    return createFileHandle();
                }
            });
        }
        return d_2.a(createFileHandle());
    }

    @Override
    public d_2<DownloadResult> query() {
        if (currentTask != null) {
            return currentTask.observeProgress().a(a_2.c()).d(new g<TaskProgress, DownloadResult>() {
                @Override
                public DownloadResult a(TaskProgress progress) {
                    // Each progress value is written through DownloadRepository2 under lessonId. A
                    // null progress maps to null and nothing is written.
                    if (progress != null) {
                        return DownloadRepository2.updateProgress(lessonId, progress.getProgress(),
                                progress.getTotal());
                    }
                    return null;
                }
            });
        }
        return d_2.a(new IllegalStateException("initDownload() should be called first"));
    }

    private DownloadPath createFileHandle() {
        return new DownloadPath(lessonId);
    }
}

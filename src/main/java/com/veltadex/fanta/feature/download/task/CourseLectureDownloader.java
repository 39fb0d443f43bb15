package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.api.model2.MediaFile;
import com.veltadex.fanta.feature.download.model.AudioDownloadInfo;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.store.DownloadRecordStore2;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.support.CourseApi;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadPath;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.b.g;
import rx.d_2;
import rx.f.a_2;

/**
 * Downloads one course lecture. prepare() picks a strategy, complete() and query() use that
 * strategy, and observe() ends with the lecture's path.
 */
final class CourseLectureDownloader implements DownloadSource {
    private final String lectureId;

    /**
     * Set only inside prepare(). complete() and query() fail with IllegalStateException until
     * prepare()'s last step has run.
     */
    private DownloadStrategy currentTask;

    CourseLectureDownloader(@NonNull String id) {
        this.lectureId = id;
    }

    @Override
    public d_2<DownloadFlag> prepare() {
        return d_2.a(lectureId)
                .b(a_2.c())
                .a(a_2.c())
                .d(new g<String, AudioDownloadInfo>() {
                    @Override
                    public AudioDownloadInfo a(String key) {
                        return DownloadRecords.findState(key);
                    }
                })
                .c(new g<AudioDownloadInfo, d_2<AudioDownloadInfo>>() {
                    @Override
                    public d_2<AudioDownloadInfo> a(AudioDownloadInfo flags) {
                        // Fetch the media file first when it is missing, then read the record again
                        if (flags.getLocalPath() == null) {
                            return CourseApi.fetchCourse(flags.getUrl())
                                    .d(new g<MediaFile, AudioDownloadInfo>() {
                                        @Override
                                        public AudioDownloadInfo a(MediaFile content) {
                                            // The state is read again by lectureId after this
                                            // update, so the next step sees the new file name
                                            // rather than the earlier record.
                                            DownloadRecordStore2.updateFileName(content.getId(), content.getUrl());
                                            return DownloadRecords.findState(lectureId);
                                        }
                                    });
                        }
                        return d_2.a(flags);
                    }
                })
                .a(a_2.c())
                .c(new g<AudioDownloadInfo, d_2<DownloadFlag>>() {
                    @Override
                    public d_2<DownloadFlag> a(AudioDownloadInfo flags) {
                        // A finished record gets a FinishedDownloadState. Otherwise an
                        // ActiveDownloadStrategy starts for the record's URL.
                        if (flags.isFinished()) {
                            currentTask = new FinishedDownloadState();
                        } else {
                            currentTask = new ActiveDownloadStrategy(flags.getUrl());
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
            // The stop payload is dropped. The caller gets only this lecture's path, whether or
            // not a task exists.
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
                    // Each progress value is written to DownloadRecords under lectureId. A null
                    // progress maps to null and nothing is written.
                    if (progress != null) {
                        return DownloadRecords.setTaskProgress(lectureId, progress.getProgress(),
                                progress.getTotal());
                    }
                    return null;
                }
            });
        }
        return d_2.a(new IllegalStateException("initDownload() should be called first"));
    }

    private DownloadPath createFileHandle() {
        return new DownloadPath(lectureId);
    }
}

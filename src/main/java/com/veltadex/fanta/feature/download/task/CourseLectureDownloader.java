/*
 * Prepares, runs and tracks the download of one course lecture, keyed by the id given to the
 * constructor. prepare reads the lecture's AudioDownloadInfo from DownloadRecords. If no local
 * path is stored, it fetches the media file by the record's url, records its file name and reads
 * the record again, then picks a DownloadStrategy and saves it in currentTask. complete and query
 * fail until that has happened, while observe works either way. Progress updates are stored
 * through DownloadRecords under the lecture id.
 */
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

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

final class CourseLectureDownloader implements DownloadSource {
    private final String lectureId;

    /**
     * Null until prepare's final flatMap sets it; a later prepare replaces it.
     */
    private DownloadStrategy currentTask;

    CourseLectureDownloader(@NonNull String id) {
        this.lectureId = id;
    }

    @Override
    public Observable<DownloadFlag> prepare() {
        // Every step runs on the io scheduler. A null local path is taken as the sign that the
        // media file is missing: CourseApi fetches it by the record's url, its id and url go to
        // the record store, and the record is read again so the choice below sees the new state.
        return Observable.just(lectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, AudioDownloadInfo>() {
                    @Override
                    public AudioDownloadInfo call(String key) {
                        return DownloadRecords.findState(key);
                    }
                })
                .flatMap(new Func1<AudioDownloadInfo, Observable<AudioDownloadInfo>>() {
                    @Override
                    public Observable<AudioDownloadInfo> call(AudioDownloadInfo flags) {
                        // Fetch the media file first when it is missing, then read the record again
                        if (flags.getLocalPath() == null) {
                            return CourseApi.fetchCourse(flags.getUrl())
                                    .map(new Func1<MediaFile, AudioDownloadInfo>() {
                                        @Override
                                        public AudioDownloadInfo call(MediaFile content) {
                                            DownloadRecordStore2.updateFileName(content.getId(), content.getUrl());
                                            // Reads again by lectureId, not by the media file's
                                            // id.
                                            return DownloadRecords.findState(lectureId);
                                        }
                                    });
                        }
                        return Observable.just(flags);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<AudioDownloadInfo, Observable<DownloadFlag>>() {
                    @Override
                    public Observable<DownloadFlag> call(AudioDownloadInfo flags) {
                        // A finished record gives FinishedDownloadState; otherwise an
                        // ActiveDownloadStrategy is built from the record's url.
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
    public Observable<DownloadRequest> complete() {
        if (currentTask != null) {
            return currentTask.start();
        }
        // Emitted as an Observable error so that it reaches the subscriber instead of being
        // thrown.
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public Observable<DownloadPath> observe() {
        if (currentTask != null) {
            // Items from the strategy's stop become this lecture's path; with no strategy, the
            // path is emitted at once.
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
            // Each progress update is stored with its progress and total, and the stored result is
            // emitted. A null update emits null and writes nothing.
            return currentTask.observeProgress().observeOn(Schedulers.io()).map(new Func1<TaskProgress, DownloadResult>() {
                @Override
                public DownloadResult call(TaskProgress progress) {
                    if (progress != null) {
                        return DownloadRecords.setTaskProgress(lectureId, progress.getProgress(),
                                progress.getTotal());
                    }
                    return null;
                }
            });
        }
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    private DownloadPath createFileHandle() {
        return new DownloadPath(lectureId);
    }
}

/*
 * Runs a download for one URL from its stored settings. prepare reads the settings on the io
 * scheduler and, when they are not enabled, fetches a lesson, stores its file name and reads the
 * settings again. It then stores a FinishedDownloadState when the settings are wifi-only, or an
 * ActiveDownloadStrategy otherwise, and returns that strategy's init flags. complete starts the
 * strategy, query maps each progress item to a stored result, and observe stops the strategy and
 * maps the result to a path. Before prepare has emitted, complete and query emit an
 * IllegalStateException, while observe still emits a path.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.api.model.VoiceInfo;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadSettings;
import com.veltadex.fanta.feature.download.store.DownloadRecordStore2;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.support.LessonApi;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadPath;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class UrlDownloadTask implements DownloadSource {

    /**
     * Assigned only in prepare's last flatMap and null before it, which the other methods check.
     */
    private DownloadStrategy strategy;
    private final String url;

    UrlDownloadTask(@NonNull String url) {
        this.url = url;
    }

    @Override
    public Observable<DownloadFlag> prepare() {
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, DownloadSettings>() {
                    @Override
                    public DownloadSettings call(String url) {
                        return DownloadStore.findFlags(url);
                    }
                })
                .flatMap(new Func1<DownloadSettings, Observable<DownloadSettings>>() {
                    @Override
                    public Observable<DownloadSettings> call(DownloadSettings settings) {
                        // Settings that are not enabled trigger a lesson fetch by the settings'
                        // name; enabled settings pass through unchanged.
                        if (!settings.isEnabled()) {
                            return LessonApi.fetchLesson(settings.getName())
                                    .map(new Func1<VoiceInfo, DownloadSettings>() {
                                        @Override
                                        public DownloadSettings call(VoiceInfo voiceInfo) {
                                            // The file name is stored under the lesson's id, and
                                            // the settings are then re-read by this task's url to
                                            // pick up the update.
                                            DownloadRecordStore2.updateFileName(voiceInfo.getId(), voiceInfo.getUrl());
                                            return DownloadStore.findFlags(url);
                                        }
                                    });
                        }
                        return Observable.just(settings);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<DownloadSettings, Observable<DownloadFlag>>() {
                    @Override
                    public Observable<DownloadFlag> call(DownloadSettings settings) {
                        if (settings.isWifiOnly()) {
                            // The wifi-only flag picks FinishedDownloadState here.
                            strategy = new FinishedDownloadState();
                        } else {
                            // The active strategy is keyed by the settings' name, not by this
                            // task's url.
                            strategy = new ActiveDownloadStrategy(settings.getName());
                        }
                        return strategy.initDownload3();
                    }
                });
    }

    @Override
    public Observable<DownloadRequest> complete() {
        if (strategy != null) {
            return strategy.start();
        }
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public Observable<DownloadPath> observe() {
        if (null != strategy) {
            return strategy.stop()
                    .map(new Func1<DownloadRequest, DownloadPath>() {
                        @Override
                        public DownloadPath call(DownloadRequest request) {
                            // The stop request's content is ignored; each emission becomes a path
                            // for this URL.
                            return emptyProgress();
                        }
                    });
        }
        // Without a strategy there is nothing to stop, but the caller still gets one path.
        return Observable.just(emptyProgress());
    }

    @Override
    public Observable<DownloadResult> query() {
        if (strategy != null) {
            return strategy.observeProgress()
                    .observeOn(Schedulers.io())
                    .map(new Func1<TaskProgress, DownloadResult>() {
                        @Override
                        public DownloadResult call(TaskProgress taskProgress) {
                            if (taskProgress != null) {
                                // Both fields are stored: progress holds the provider's state and
                                // total holds the percentage when the strategy is an
                                // ActiveDownloadStrategy.
                                return DownloadStore.updateTaskProgress(url, taskProgress.getProgress(),
                                        taskProgress.getTotal());
                            }
                            // A null progress item maps to a null result, which RxJava 1 passes on
                            // to subscribers.
                            return null;
                        }
                    });
        }
        // Returned as an error Observable, so query before prepare fails through onError instead
        // of throwing.
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    private DownloadPath emptyProgress() {
        return new DownloadPath(url);
    }
}

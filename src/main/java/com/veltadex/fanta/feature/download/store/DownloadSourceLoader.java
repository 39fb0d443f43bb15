/*
 * Builds a DownloadResult for a source id, preferring a locally stored DownloadTask and falling
 * back to a fetched bundle. A local task is updated through DownloadObservables; otherwise
 * BundleApi's speech detail and quiz list feed updateVoiceDownload. The refresh flag reaches both
 * paths. No scheduler is set here, so threading depends on the subscriber and the inner
 * observables.
 */
package com.veltadex.fanta.feature.download.store;

import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;
import com.veltadex.fanta.feature.download.support.BundleApi;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 下载源获取：先按 id 从本地数据库查找下载记录；
 * 找不到时通过 BundleApi 获取数据，再生成下载结果。
 */
public final class DownloadSourceLoader {

    public static Observable<DownloadResult> loadSource(final String sourceId, final boolean refresh) {
        return Observable.just(sourceId)
                .flatMap(new Func1<String, Observable<DownloadTask>>() {
                    @Override
                    public Observable<DownloadTask> call(final String s) {
                        return DownloadObservables.loadCourseLessonDownload(s);
                    }
                })
                .flatMap(new Func1<DownloadTask, Observable<DownloadResult>>() {
                    @Override
                    public Observable<DownloadResult> call(final DownloadTask downloadTask) {
                        // Only a null task leads to the BundleApi path. If the local lookup emits
                        // nothing, this function never runs and the result completes empty.
                        if (downloadTask != null) {
                            return DownloadObservables.updateCourseLessonDownload(downloadTask, refresh);
                        }
                        // Uses the captured sourceId, which is the same value as s above.
                        return BundleApi.fetchBundle(sourceId)
                                .flatMap(new Func1<Pair<SpeechDetail, List<Quiz>>, Observable<DownloadResult>>() {
                                    @Override
                                    public Observable<DownloadResult> call(Pair<SpeechDetail, List<Quiz>> pair) {
                                        return DownloadObservables.updateVoiceDownload(pair.getFirst(), pair.getSecond(), refresh);
                                    }
                                });
                    }
                });
    }

}

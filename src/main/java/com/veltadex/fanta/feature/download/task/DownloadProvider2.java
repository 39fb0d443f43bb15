/*
 * Four steps a download backend exposes as RxJava Observables: prepare, complete, observe progress
 * as DownloadInfo, and query.
 */
package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadInfo;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;

import rx.Observable;

interface DownloadProvider2 {

    Observable<DownloadFlag> prepare();

    Observable<DownloadRequest> complete();

    Observable<DownloadInfo> observe();

    Observable<DownloadRequest> query();

}

/*
 * Contract DownloadManagerImpl drives for one attached task: prepare then complete runs it, query
 * feeds the progress watcher, and observe is read when the task is detached.
 */
package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadPath;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;

import rx.Observable;

/**
 * 开启不同类型的数据源的下载
 */
interface DownloadSource {

    /**
     * 观察当前下载路径模型
     */
    Observable<DownloadPath> observe();

    Observable<DownloadFlag> prepare();

    Observable<DownloadRequest> complete();

    /**
     * 检索当前下载状态
     */
    Observable<DownloadResult> query();

}

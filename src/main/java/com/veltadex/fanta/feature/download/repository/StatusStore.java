/*
 * Contract for persisting article download entries as statuses, one or a list at a time, each
 * emitting DeleteResult through an RxJava Observable.
 */
package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import java.util.List;

import rx.Observable;

public interface StatusStore {
    Observable<DeleteResult> saveStatus(ArticleDownloadEntry status);
    Observable<DeleteResult> saveStatuses(List<ArticleDownloadEntry> statuses);
}

package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import java.util.List;

import rx.d_2;

/**
 * Persists article download entries as statuses, singly or as a list.
 */
public interface StatusStore {
    d_2<DeleteResult> saveStatus(ArticleDownloadEntry status);
    d_2<DeleteResult> saveStatuses(List<ArticleDownloadEntry> statuses);
}

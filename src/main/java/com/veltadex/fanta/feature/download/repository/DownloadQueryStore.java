package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.SaveResult;

import java.util.Set;

import rx.d_2;

/**
 * Finds or removes download records by key, parent or owner, in single and set forms; every call
 * yields a SaveResult.
 */
public interface DownloadQueryStore {
    d_2<SaveResult> findAll();
    d_2<SaveResult> findByKeys(Set<String> keys);
    d_2<SaveResult> findByKey(String key);
    d_2<SaveResult> findByParents(Set<String> parents);
    d_2<SaveResult> findByParent(String parent);
    d_2<SaveResult> findByOwners(Set<String> owners);
    d_2<SaveResult> findByOwner(String owner);
    d_2<SaveResult> removeByKeys(Set<String> keys);
    d_2<SaveResult> deleteByKeys(Set<String> keys);
}

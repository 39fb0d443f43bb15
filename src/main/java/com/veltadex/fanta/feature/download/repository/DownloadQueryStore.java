/*
 * Looks up download records by key, parent or owner, each in a single-value and a set form, or
 * removes or deletes them by a key set; every call emits SaveResult through an RxJava Observable.
 */
package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.SaveResult;

import java.util.Set;

import rx.Observable;

public interface DownloadQueryStore {
    Observable<SaveResult> findAll();
    Observable<SaveResult> findByKeys(Set<String> keys);
    Observable<SaveResult> findByKey(String key);
    Observable<SaveResult> findByParents(Set<String> parents);
    Observable<SaveResult> findByParent(String parent);
    Observable<SaveResult> findByOwners(Set<String> owners);
    Observable<SaveResult> findByOwner(String owner);
    Observable<SaveResult> removeByKeys(Set<String> keys);
    Observable<SaveResult> deleteByKeys(Set<String> keys);
}

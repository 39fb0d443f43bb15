/*
 * Contract for persisting track download entries, one at a time or as a list, each answered by an
 * RxJava Observable of DeleteResult.
 */
package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;

import java.util.List;

import rx.Observable;

public interface TrackDownloadStore {
    Observable<DeleteResult> saveTrack(TrackDownloadEntry track);
    Observable<DeleteResult> saveTracks(List<TrackDownloadEntry> tracks);
}

package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;

import java.util.List;

import rx.d_2;

/**
 * Persists track download entries, singly or as a list; each call yields a DeleteResult.
 */
public interface TrackDownloadStore {
    d_2<DeleteResult> saveTrack(TrackDownloadEntry track);
    d_2<DeleteResult> saveTracks(List<TrackDownloadEntry> tracks);
}

/*
 * Retrofit interface listing the signed-in user's auto-download items as PlayableAudio.
 */
package com.veltadex.api.video.service;

import com.veltadex.api.model.PlayableAudio;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface VideoApi {

    /**
     * Sends both page/per_page and offset/limit; any of them passed as null is left out of the
     * query.
     */
    @GET("self/auto/download_videos")
    Observable<List<PlayableAudio>> getAutoDownloads(@Header("Authorization") String authorization,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}

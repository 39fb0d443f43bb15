/*
 * Retrofit interface paging through the speeches under one tag.
 */
package com.veltadex.api.topic.service;

import com.veltadex.api.topic.model.SpeechItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface TopicApi {

    /**
     * tagId fills the path and must be non-null; any null paging parameter is left out of the
     * query.
     */
    @GET("speech_tags/{tag_id}/speeches")
    Observable<List<SpeechItem>> getSpeechesByTag(@Path("tag_id") Integer tagId,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}

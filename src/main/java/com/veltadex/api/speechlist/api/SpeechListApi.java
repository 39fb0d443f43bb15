/*
 * Retrofit interface that lists the speeches under a numeric tag, on the same path as
 * SpeechService.getTagSpeeches but parsed into speechlist SpeechItem; no auth header, and null
 * paging arguments are dropped.
 */
package com.veltadex.api.speechlist.api;

import com.veltadex.api.speechlist.model.SpeechItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface SpeechListApi {

    @GET("speech_tags/{tag_id}/speeches")
    Observable<List<SpeechItem>> getSpeechesByTag(@Path("tag_id") Integer tagId,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}

/*
 * Retrofit endpoints for speech tags and speeches, each filtered by a type string and paged by
 * offset and limit with an Authorization header.
 */
package com.veltadex.api.speech.api;

import com.veltadex.api.speech.model.SpeechInfo;
import com.veltadex.api.speech.model.SpeechTag;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface SpeechService {

    @GET("speech_tags")
    Observable<List<SpeechTag>> getSpeechTags(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * Hits the same speeches path as SpeechApi.getSpeechesWithResponse, but adds a type filter and
     * decodes the bare list as SpeechInfo.
     */
    @GET("speeches")
    Observable<List<SpeechInfo>> getSpeeches(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}

/*
 * Retrofit endpoints for speech categories, filtered by type with offset/limit paging, and for a
 * speech list returned inside a Response. Both send an Authorization header.
 */
package com.veltadex.api.speech.api;

import com.veltadex.api.model4.Speech;
import com.veltadex.api.speech.model.SpeechCategory;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface SpeechApi {

    @GET("speech_categories")
    Observable<List<SpeechCategory>> getCategories(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * Wrapped in Response so status and headers are readable along with the body; it takes both
     * paging styles but no type filter.
     */
    @GET("speeches")
    Observable<Response<List<Speech>>> getSpeechesWithResponse(@Header("Authorization") String authorization,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}

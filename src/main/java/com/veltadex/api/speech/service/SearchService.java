/*
 * Retrofit interface that searches speeches by the kw keyword and returns SpeechShare entries; it
 * accepts both page-style and offset-style paging, and null arguments drop their query parameters.
 */
package com.veltadex.api.speech.service;

import com.veltadex.api.speech.model.SpeechShare;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface SearchService {

    @GET("search/speeches")
    Observable<List<SpeechShare>> searchSpeeches(@Query("kw") String kw,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}

/*
 * Retrofit interface that lists talks with the Authorization header, accepting both limit and
 * offset and page and per_page; null arguments are left out.
 */
package com.veltadex.api.talk.service;

import com.veltadex.api.talk.model.Talk;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface TalkService {

    @GET("talks")
    Observable<List<Talk>> getTalks(@Header("Authorization") String authorization,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}

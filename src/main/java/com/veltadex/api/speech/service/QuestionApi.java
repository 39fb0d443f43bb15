/*
 * Retrofit interface that fetches an episode's questions, filtered by type and paged by offset and
 * limit or by page and per_page; Retrofit leaves out any query parameter passed as null.
 */
package com.veltadex.api.speech.service;

import com.veltadex.api.speech.model.Question;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface QuestionApi {

    @GET("episodes/{id}/questions")
    Observable<List<Question>> getQuestions(@Path("id") String id,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}

/*
 * Retrofit interface reading one question and content around it: its details, top lines, album
 * talks and free answers. Only getQuestion sends the Authorization header; the others go without
 * one.
 */
package com.veltadex.apis.fanta.api;

import com.veltadex.apis.fanta.model.AccountInfo;
import com.veltadex.apis.fanta.model.Recommendation;
import com.veltadex.apis.fanta.model.RecommendationPage;
import com.veltadex.apis.fanta.model.Supporter;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface QuestionDetailApi {

    /**
     * Wrapped in Response so the caller can inspect status and headers; the body maps into the
     * fanta AccountInfo.
     */
    @GET("questions/{question_id}")
    Observable<Response<AccountInfo>> getQuestion(@Header("Authorization") String authorization,
            @Path("question_id") String questionId,
            @Query("from") String from,
            @Query("include") String include);

    /**
     * Response wrapper again, so an error status arrives as a value instead of an Observable
     * error.
     */
    @GET("questions/{question_id}/top_lines")
    Observable<Response<List<Supporter>>> getTopLines(@Path("question_id") String questionId);

    @GET("questions/{question_id}/album_talks")
    Observable<RecommendationPage> getAlbumTalks(@Path("question_id") String questionId, @Query("album_id") String albumId, @Query("source") String source);

    @GET("questions/{question_id}/free_answers")
    Observable<Recommendation> getFreeAnswers(@Path("question_id") String questionId, @Query("respondent_id") Integer respondentId, @Query("source") String source);
}

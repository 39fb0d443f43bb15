/*
 * Retrofit POST to repost/{questionId} carrying a QuestionRepostRequest body. It reuses
 * RecommendResponse as its result type, so no reply values are kept.
 */
package com.veltadex.api.client.service;

import com.veltadex.api.client.model.QuestionRepostRequest;
import com.veltadex.api.client.model.RecommendResponse;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MyQuestionsRequest {

    @POST("repost/{questionId}")
    rx.Observable<RecommendResponse> postRepost(@Header("Authorization") String authorization, @Path("questionId") String questionId, @Body QuestionRepostRequest repostRequest);
}

/*
 * Retrofit POST to recommend/{questionId} that sends a RecommendRequest content body with the
 * Authorization header and yields the field-less RecommendResponse.
 */
package com.veltadex.api.client.service;

import com.veltadex.api.client.model.RecommendRequest;
import com.veltadex.api.client.model.RecommendResponse;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AnswerService {

    @POST("recommend/{questionId}")
    rx.Observable<RecommendResponse> postRecommend(@Header("Authorization") String authorization, @Path("questionId") String questionId, @Body RecommendRequest request);
}

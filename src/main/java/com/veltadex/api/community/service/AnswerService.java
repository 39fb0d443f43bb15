/*
 * Two POSTs: postAnswer sends an AnswerRequest to answer/{questionid} and emits an AnswerResponse,
 * and recommendAnswer sends a RecommendRequest to recommend_answer/{answerId}. Each path value is
 * URL-encoded and must not be null.
 */
package com.veltadex.api.community.service;

import com.veltadex.api.community.model.AnswerRequest;
import com.veltadex.api.community.model.AnswerResponse;
import com.veltadex.api.community.model.RecommendRequest;
import com.veltadex.api.community.model.RecommendResponse;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AnswerService {

    @POST("answer/{questionid}")
    rx.Observable<AnswerResponse> postAnswer(@Header("Authorization") String authorization, @Path("questionid") String questionid, @Body AnswerRequest answerRequest);

    @POST("recommend_answer/{answerId}")
    rx.Observable<RecommendResponse> recommendAnswer(@Header("Authorization") String authorization, @Path("answerId") String answerId, @Body RecommendRequest recommendRequest);
}

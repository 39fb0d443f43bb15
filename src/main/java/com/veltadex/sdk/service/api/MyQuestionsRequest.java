/*
 * Fetches one answer by id with the caller's authorization and emits it as an AnswerDetail, from
 * which its id and integer state are read.
 */
package com.veltadex.sdk.service.api;

import com.veltadex.sdk.service.model.AnswerDetail;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface MyQuestionsRequest {

    @GET("answers/{answer_id}")
    Observable<AnswerDetail> fetch(@Header("Authorization") String authorization, @Path("answer_id") String answerId);
}

/*
 * Retrofit interface that posts a support on a question, sending SupportParams as the JSON body
 * through the Gson converter and returning an ActionResult.
 */
package com.veltadex.sdk.api.service;

import com.veltadex.sdk.api.model.ActionResult;
import com.veltadex.sdk.api.model.SupportParams;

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

public interface QuestionSupportApi {

    /**
     * The Authorization value is sent exactly as passed; a null one omits the header.
     */
    @POST("questions/{question_id}/supports")
    Observable<ActionResult> supportQuestion(@Header("Authorization") String authorization,
                                             @Path("question_id") String questionId, @Body SupportParams params);
}

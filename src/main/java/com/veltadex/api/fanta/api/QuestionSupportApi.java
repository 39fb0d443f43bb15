/*
 * Declares two Retrofit POSTs that send a SupportParams body with an Authorization header and emit
 * the server's ActionResult.
 */
package com.veltadex.api.fanta.api;

import com.veltadex.api.fanta.model.ActionResult;
import com.veltadex.api.fanta.model.SupportParams;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface QuestionSupportApi {

    /**
     * The question id fills the attitude path here, and the answer id fills the support path
     * below.
     */
    @POST("attitude/{questionId}")
    rx.Observable<ActionResult> postAttitude(@Header("Authorization") String authorization, @Path("questionId") String questionId, @Body SupportParams params);

    @POST("support/{answerId}")
    rx.Observable<ActionResult> postSupport(@Header("Authorization") String authorization, @Path("answerId") String answerId, @Body SupportParams supportParams);
}

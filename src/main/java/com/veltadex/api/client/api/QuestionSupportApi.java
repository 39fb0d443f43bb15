/*
 * Retrofit POST to support/{answerId} that sends a SupportParams body holding one action string.
 * It carries the Authorization header and yields the field-less ActionResult.
 */
package com.veltadex.api.client.api;

import com.veltadex.api.client.model.ActionResult;
import com.veltadex.api.client.model.SupportParams;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface QuestionSupportApi {

    @POST("support/{answerId}")
    rx.Observable<ActionResult> postSupport(@Header("Authorization") String authorization, @Path("answerId") String answerId, @Body SupportParams supportParams);
}

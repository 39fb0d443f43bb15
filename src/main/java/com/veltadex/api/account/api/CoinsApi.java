/*
 * Retrofit interface that posts an ActionRequest to the action endpoint; the ActionResult reply
 * exposes the resulting coins value as a string.
 */
package com.veltadex.api.account.api;

import com.veltadex.api.account.model.ActionRequest;
import com.veltadex.api.account.model.ActionResult;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CoinsApi {

    @POST("action")
    rx.Observable<ActionResult> postAction(@Header("Authorization") String authorization, @Body ActionRequest actionRequest);
}

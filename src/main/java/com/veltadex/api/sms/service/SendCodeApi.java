/*
 * Retrofit endpoint that asks for an SMS code, posting a SendCodeRequest with an Authorization
 * header and decoding an ActionResult ok flag.
 */
package com.veltadex.api.sms.service;

import com.veltadex.api.sms.model.ActionResult;
import com.veltadex.api.sms.model.SendCodeRequest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

public interface SendCodeApi {

    @POST("sms/send_code")
    Observable<ActionResult> sendCode(@Header("Authorization") String authorization, @Body SendCodeRequest body);
}

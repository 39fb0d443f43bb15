/*
 * Reads and sets the caller's bound receipt account. The same receipt_account/bind path answers a
 * GET with a TypeRequest and accepts a POST of a ReceiptVerification body.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.ReceiptVerification;
import com.veltadex.api.model6.TypeRequest;
import com.veltadex.api.model6.OkResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReceiptBindService {

//    account receipt


    @GET("receipt_account/bind")
    rx.Observable<TypeRequest> fetchReceiptAccount(@Header("Authorization") String authorization);

    @POST("receipt_account/bind")
    rx.Observable<OkResponse> bindReceiptAccount(@Header("Authorization") String authorization, @Body ReceiptVerification body);

}

/*
 * Declares one Retrofit POST that sends a code in a JSON body and emits the decoded
 * RedeemResponse.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.RedeemRequest;
import com.veltadex.sdk.column.model.RedeemResponse;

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

public interface RedeemService {

    /**
     * A non-2xx reply reaches the subscriber as an error, not as a RedeemResponse.
     */
    @POST("redeem_codes/redeem")
    Observable<RedeemResponse> redeem(@Header("Authorization") String authorization, @Body RedeemRequest request);
}

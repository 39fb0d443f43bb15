/*
 * Declares a Retrofit GET on balance that sends the Authorization header and emits the parsed
 * Balance.
 */
package com.veltadex.api.currency.api;

import com.veltadex.api.currency.model.Balance;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface BalanceApi {

    @GET("balance")
    rx.Observable<Balance> getBalance(@Header("Authorization") String authorization);
}

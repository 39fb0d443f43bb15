/*
 * Same balance request as BalanceApi: a GET with an Authorization header that emits a parsed
 * Balance.
 */
package com.veltadex.api.currency.service;

import com.veltadex.api.currency.model.Balance;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CurrencyService {

    @GET("balance")
    rx.Observable<Balance> getBalance(@Header("Authorization") String authorization);
}

/*
 * Retrofit interface reading one account's novice status; this call declares no Authorization
 * header parameter.
 */
package com.veltadex.openapi.fantaorderv1.api;

import com.veltadex.openapi.fantaorderv1.model.NoviceStatus;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface NoviceApi {

    @GET("accounts/{account_id}/novice_status")
    Observable<NoviceStatus> getNoviceStatus(@Path("account_id") String accountId);
}

/*
 * Retrofit interface asking about the active app for a given platform, with the Authorization
 * header; a null platform drops the query.
 */
package com.veltadex.api.welfare.api;

import com.veltadex.api.welfare.model.ActiveAppResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface ActiveAppApi {

    @GET("welfare/active_app")
    Observable<ActiveAppResponse> getActiveApp(@Header("Authorization") String authorization, @Query("platform") String platform);
}

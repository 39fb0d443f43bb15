/*
 * Retrofit POST to activate that sends channel, device id and version as query parameters; any of
 * them passed as null is dropped from the URL.
 */
package com.veltadex.api.app.api;

import com.veltadex.api.app.model.ActiveAppResponse;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ActiveAppApi {

    @POST("activate")
    rx.Observable<ActiveAppResponse> activate(@Header("Authorization") String authorization, @Query("channel") String channel, @Query("device_id") String deviceId, @Query("version") String version);
}

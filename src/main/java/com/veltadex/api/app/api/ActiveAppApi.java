package com.veltadex.api.app.api;

import com.veltadex.api.app.model.ActiveAppResponse;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ActiveAppApi {

    @POST("activate")
    rx.Observable<ActiveAppResponse> activate(@Header("Authorization") String authorization, @Query("param1") String param1, @Query("param2") String param2, @Query("param3") String param3);
}

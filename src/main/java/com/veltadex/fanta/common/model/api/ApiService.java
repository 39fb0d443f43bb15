/*
 * Declares Retrofit endpoints that return RxJava Observables. One posts to an absolute URL with a
 * fixed header and two query values. The other is a GET on a path that Retrofit resolves against
 * its base URL.
 */
package com.veltadex.fanta.common.model.api;

import com.veltadex.fanta.common.model.custom.IgnoredData;
import com.veltadex.fanta.common.model.custom.UseHelpModel;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API Retrofit
 */

public interface ApiService {

    @Headers({
            "X-Wake-Scene: notificationBar"
    })
    @POST("https://tracer.answers-app.example/tracer/client")
    Observable<IgnoredData> reportWakeScene(
            @Query("jpushid") String jpushId,
            @Query("messageid") String msgId
    );

    @GET("boards/use_help_url")
    Observable<UseHelpModel> getUseHelpUrl();

}

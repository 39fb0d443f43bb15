/*
 * Declares a streaming GET to a URL passed on each call, in two forms: an RxJava Observable of the
 * full response, or a plain Call.
 */
package com.veltadex.fanta.feature.audio;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface AudioService {

    @GET @Streaming
    Observable<Response<ResponseBody>> getStreamRx(@Url String url);

    @GET @Streaming
    Call<ResponseBody> getStream(@Url String url);

}

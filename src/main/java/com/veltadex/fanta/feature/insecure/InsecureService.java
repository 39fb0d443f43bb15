/*
 * Declares a streaming GET to a URL passed on each call, returning a plain Call whose body can be
 * read as it arrives.
 */
package com.veltadex.fanta.feature.insecure;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface InsecureService {

    @GET @Streaming
    Call<ResponseBody> getStream(@Url String url);

}

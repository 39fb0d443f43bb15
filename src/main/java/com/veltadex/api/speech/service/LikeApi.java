/*
 * Retrofit interface that posts a like to episodes/{id}/likings with the caller's Authorization
 * header and emits the LikeResult.
 */
package com.veltadex.api.speech.service;

import com.veltadex.api.speech.model.LikeResult;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface LikeApi {

    @POST("episodes/{id}/likings")
    Observable<LikeResult> like(@Header("Authorization") String authorization, @Path("id") String id);
}

/*
 * Retrofit interface that fetches the id, title and audio URL of one speech from
 * speeches/{id}/info with the Authorization header.
 */
package com.veltadex.api.speech.service;

import com.veltadex.api.speech.model.SpeechInfo;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import rx.Observable;

public interface SpeechService2 {

    @GET("speeches/{id}/info")
    Observable<SpeechInfo> getSpeechInfo(@Header("Authorization") String authorization, @Path("id") String id);
}

/*
 * Retrofit interface that fetches a Voice by id with a POST to voices/{id}, sending the
 * Authorization header.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.Voice;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface VoiceApi {

    @POST("voices/{id}")
    public Observable<Voice> getVoice(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

}

/*
 * Retrofit interface that posts to voices/{id} with no body and emits the parsed Voice; Retrofit
 * rejects a null id before sending.
 */
package com.veltadex.api.program.service;

import com.veltadex.network.model.Voice;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface ProgramService {

    @POST("voices/{id}")
    Observable<Voice> publishVoice(@Header("Authorization") String authorization, @Path("id") String id);
}

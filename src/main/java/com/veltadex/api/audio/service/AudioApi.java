/*
 * Retrofit POST to voice that passes url as a query parameter; it is a separate type from the
 * audio package's AudioApi client class.
 */
package com.veltadex.api.audio.service;

import com.veltadex.a.o.model.AudioInfo;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AudioApi {

    @POST("voice")
    rx.Observable<AudioInfo> submitVoice(@Header("Authorization") String authorization, @Query("url") String url);
}

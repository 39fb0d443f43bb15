/*
 * Declares one Retrofit call that posts to voice/{id} and emits the reply parsed as
 * model2.MediaFile.
 */
package com.veltadex.api.course.service;

import com.veltadex.api.model2.MediaFile;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VoiceService {

    @POST("voice/{id}")
    rx.Observable<MediaFile> publishVoice(@Header("Authorization") String authorization, @Path("id") String id);
}

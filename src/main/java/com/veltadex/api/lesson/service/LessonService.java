/*
 * Retrofit interface that posts to voices/{id} with an Authorization header and no body, then
 * emits the parsed VoiceInfo.
 */
package com.veltadex.api.lesson.service;

import com.veltadex.api.model.VoiceInfo;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface LessonService {

    @POST("voices/{id}")
    Observable<VoiceInfo> postVoice(@Header("Authorization") String authorization, @Path("id") String id);
}

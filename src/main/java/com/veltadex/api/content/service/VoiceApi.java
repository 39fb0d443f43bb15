/*
 * Declares one Retrofit call that posts to voice/{id}, with the id placed in the path and the
 * Authorization header sent, and emits the parsed VoiceContent.
 */
package com.veltadex.api.content.service;

import com.veltadex.api.content.model.VoiceContent;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VoiceApi {

    @POST("voice/{id}")
    rx.Observable<VoiceContent> submitVoice(@Header("Authorization") String authorization, @Path("id") String id);
}

/*
 * Retrofit interface with a single authorized POST to voices/{id} with no body, answering with a
 * VoiceInfo.
 */
package com.veltadex.api.service2;

import com.veltadex.api.model3.VoiceInfo;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface VoiceService {

    @POST("voices/{id}")
    Observable<VoiceInfo> postVoice(@Header("Authorization") String token, @Path("id") String id);

}

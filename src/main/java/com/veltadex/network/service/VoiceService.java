/*
 * Retrofit interface with two authorized POST calls on a voice id: voices/{id} returns a Voice,
 * and voices/{id}/done returns a VoiceDoneResult. Neither call sends a request body.
 */
package com.veltadex.network.service;

import com.veltadex.network.model.VoiceDoneResult;
import com.veltadex.network.model.Voice;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface VoiceService {

    @POST("voices/{id}")
    Observable<Voice> publishVoice(@Header("Authorization") String authorization,
                              @Path("id") String id);

    @POST("voices/{id}/done")
    Observable<VoiceDoneResult> finishVoice(@Header("Authorization") String authorization,
                                       @Path("id") String id);
}

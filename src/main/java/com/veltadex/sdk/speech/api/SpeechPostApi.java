/*
 * Retrofit declaration for posting to a speech: the SpeechPostBody goes out as the JSON body, and
 * the reply is parsed into SpeechPostResult on an RxJava 1 Observable.
 */
package com.veltadex.sdk.speech.api;

import com.veltadex.sdk.speech.model.SpeechPostBody;
import com.veltadex.sdk.speech.model.SpeechPostResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface SpeechPostApi {

    @POST("speeches/{speech_id}/posts")
    Observable<SpeechPostResult> createSpeechPost(@Header("Authorization") String authorization,
                                                  @Path("speech_id") String speechId, @Body SpeechPostBody body);
}

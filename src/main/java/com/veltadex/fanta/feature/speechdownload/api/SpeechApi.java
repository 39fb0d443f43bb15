/*
 * Retrofit interface declaring two GET calls for one speech: its detail and its list of question
 * sets. Each takes the Authorization header and the id as a path segment, and returns an RxJava 1
 * Observable.
 */
package com.veltadex.fanta.feature.speechdownload.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

import com.veltadex.fanta.feature.speechdownload.api.model.SpeechDetail;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestionSet;

public interface SpeechApi {
    @GET("speeches/{id}")
    Observable<SpeechDetail> fetchSpeech(@Header("Authorization") String auth, @Path("id") String id);

    @GET("speeches/{id}/contents")
    Observable<List<SpeechQuestionSet>> fetchContents(@Header("Authorization") String auth, @Path("id") String id);
}

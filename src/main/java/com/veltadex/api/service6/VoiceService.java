package com.veltadex.api.service6;

import com.veltadex.api.model7.UrlRef;
import com.veltadex.api.model7.VoiceListenRequest;
import com.veltadex.api.model7.VoiceRewardRequest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit interface for posting voice-related actions, each of which returns a UrlRef. The id
 * argument fills the {id} path segment, and Retrofit URL-encodes it by default.
 */
public interface VoiceService {
    // 收听问题
    @POST("questions/{id}/listen")
    Observable<UrlRef> listenQuestion(
            @Path("id") String id,
            @Body VoiceListenRequest body
    );

    /**
     * submitVoice is the only call here that carries an Authorization header.
     */
    @POST("voices/{id}")
    Observable<UrlRef> submitVoice(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body VoiceRewardRequest body
    );

    /**
     * Uses the same path, HTTP method and body type as listenQuestion, so both issue identical
     * requests for the same arguments.
     */
    @POST("questions/{id}/listen")
    Observable<UrlRef> postListen(
            @Path("id") String id,
            @Body VoiceListenRequest body
    );
}

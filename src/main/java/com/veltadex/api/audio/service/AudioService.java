/*
 * Retrofit GET that turns an episode URL into an AudioUrl, passing the caller's Authorization
 * header as given.
 */
package com.veltadex.api.audio.service;

import com.veltadex.api.audio.model.AudioUrl;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface AudioService {

    @GET("audio_url")
    rx.Observable<AudioUrl> getAudioUrl(@Header("Authorization") String authorization, @Query("episode_url") String episodeUrl);
}

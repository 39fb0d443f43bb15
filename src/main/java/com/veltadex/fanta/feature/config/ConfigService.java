/*
 * Declares two Retrofit GET endpoints, each returning an RxJava Observable of BoardData: one for
 * the app's online config and one for speech tags.
 */
package com.veltadex.fanta.feature.config;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.OnlineConfig;
import com.veltadex.fanta.feature.speech.data.SpeechTag;

import retrofit2.http.GET;

import rx.Observable;

public interface ConfigService {

    @GET("boards/app_online_config")
    Observable<BoardData<OnlineConfig>> fetchOnlineConfig();


    @GET("boards/app_speech_tag")
    Observable<BoardData<SpeechTag>> fetchSpeechTags();

}

/*
 * Retrofit interface with one GET call emitting the parsed CaptchaData through an RxJava
 * Observable.
 */
package com.veltadex.fanta.feature.debug.model.api;

import com.veltadex.fanta.feature.debug.model.CaptchaData;

import retrofit2.http.GET;

import rx.Observable;

public interface CaptchaApi {

    @GET("http://10.0.80.34:8002/usher/captcha")
    Observable<CaptchaData> fetchCaptcha();

}

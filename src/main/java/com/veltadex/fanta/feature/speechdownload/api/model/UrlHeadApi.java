/*
 * Retrofit HEAD call to a full URL given through @Url; the body type is Void since only the status
 * is read.
 */
package com.veltadex.fanta.feature.speechdownload.api.model;

import retrofit2.Response;
import retrofit2.http.HEAD;
import retrofit2.http.Url;

import rx.Observable;

public interface UrlHeadApi {
    @HEAD()
    Observable<Response<Void>> checkUrl(@Url String url);
}

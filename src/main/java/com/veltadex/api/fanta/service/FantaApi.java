/*
 * Retrofit GET for a token object, with an Authorization header and "type" query supplied by the
 * caller. A null type leaves the query parameter out.
 */
package com.veltadex.api.fanta.service;

import com.veltadex.api.fanta.model.QiniuToken;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface FantaApi {

    @GET("qiniu_token")
    rx.Observable<QiniuToken> getQiniuToken(@Header("Authorization") String authorization, @Query("type") String type);
}

/*
 * Gets an upload token for the named bucket from the qiniu/config endpoint with one authorized
 * Retrofit GET.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.UploadToken;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface QiniuService {

//    Qiniu



    @GET("qiniu/config")
    rx.Observable<UploadToken> getQiniuConfig(@Header("Authorization") String authorization, @Query("bucket") String bucket);

}

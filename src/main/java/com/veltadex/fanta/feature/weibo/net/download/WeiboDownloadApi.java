/*
 * Retrofit service that GETs any absolute URL and streams the body instead of buffering it whole.
 */
package com.veltadex.fanta.feature.weibo.net.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface WeiboDownloadApi {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

}

/*
 * Retrofit interface that fetches notices/count with an Authorization header and emits a
 * NoticeCount.
 */
package com.veltadex.api.notice.service;

import com.veltadex.api.notice.model.NoticeCount;

import retrofit2.http.GET;
import retrofit2.http.Header;
import rx.Observable;

public interface NoticeService {

    @GET("notices/count")
    Observable<NoticeCount> getNoticeCount(@Header("Authorization") String authorization);
}

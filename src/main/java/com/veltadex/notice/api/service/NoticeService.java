/*
 * Retrofit interface for the notice host: a per-category summary, a total unread count, and a
 * paged notice list. Each call passes the token as the Authorization header.
 */
package com.veltadex.notice.api.service;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.notice.api.model.NoticeCategory;
import com.veltadex.notice.api.model.NoticeUnreadCount;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 通知接口Service.
 */

public interface NoticeService {

    @GET("notices/summary")
    Observable<List<NoticeCategory>> getNoticeSummary(@Header("Authorization") String token);

    @GET("notices/unread_count")
    Observable<NoticeUnreadCount> getUnreadCount(@Header("Authorization") String token);

    /**
     * Null category, page or per_page arguments are left out of the query string.
     */
    @GET("notices")
    Observable<List<Notice>> getNotices(
            @Header("Authorization") String token,
            @Query("category") String category,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );
}

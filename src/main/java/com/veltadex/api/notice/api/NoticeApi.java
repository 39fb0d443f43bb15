/*
 * Retrofit interface for reading notices; each call sends the Authorization header and emits
 * parsed JSON when subscribed.
 */
package com.veltadex.api.notice.api;

import com.veltadex.api.notice.model.NoticeSummary;
import com.veltadex.api.notice.model.UnreadCount;
import com.veltadex.notice.api.model.Notice;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface NoticeApi {

    @GET("notices/unread_count")
    Observable<UnreadCount> getUnreadCount(@Header("Authorization") String authorization);

    /**
     * Pages with page and per_page and filters by category. Retrofit leaves out any null query
     * value, so getNotices(auth, null, 2, 20) requests notices?page=2&per_page=20.
     */
    @GET("notices")
    Observable<List<Notice>> getNotices(@Header("Authorization") String authorization,
            @Query("category") String category,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    @GET("notices/summary")
    Observable<List<NoticeSummary>> getNoticeSummaries(@Header("Authorization") String authorization);

    /**
     * Uses the same notices path, but pages with offset and limit and filters by type instead.
     */
    @GET("notices")
    Observable<List<Notice>> listNotices(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}

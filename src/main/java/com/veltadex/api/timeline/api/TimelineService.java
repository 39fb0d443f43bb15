/*
 * Retrofit interface for the user's own timeline with the Authorization header, paged by page and
 * per_page and anchored by latest_time and latest_id, with before sent as a Boolean query value;
 * null arguments are left out.
 */
package com.veltadex.api.timeline.api;

import com.veltadex.api.model5.TimelineItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface TimelineService {

    @GET("self/timeline")
    Observable<List<TimelineItem>> getTimeline(@Header("Authorization") String authorization,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("latest_time") String latestTime,
            @Query("before") Boolean before,
            @Query("latest_id") String latestId);
}

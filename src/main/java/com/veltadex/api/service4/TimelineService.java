/*
 * Retrofit endpoint that fetches the signed-in user's timeline as a list of TimelineItem.
 */
package com.veltadex.api.service4;

import com.veltadex.api.model5.TimelineItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface TimelineService {

    /**
     * Retrofit leaves out any query parameter passed as null. A caller can page by page and
     * per_page, or by min_id and order_score, and pass null for the rest. A null header value is
     * also left out of the request.
     */
    @GET("self/timeline")
    rx.Observable<List<TimelineItem>> getTimeline(@Header("Authorization") String authorization,
                                               @Header("Imid") String imid,
                                               @Query("page") Integer page,
                                               @Query("per_page") Integer perPage,
                                               @Query("min_id") String minId,
                                               @Query("is_refresh") Boolean isRefresh,
                                               @Query("order_score") String orderScore);

}

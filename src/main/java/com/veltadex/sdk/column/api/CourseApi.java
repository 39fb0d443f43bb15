/*
 * Declares two Retrofit GET calls that list a column's items, with the column id in the path. Each
 * sends the caller's Authorization value and pages by offset and limit, with a sort field and
 * direction as query parameters. The decoded JSON array arrives through an RxJava Observable.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.CourseItem;
import com.veltadex.sdk.column.model.FeedItem;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface CourseApi {

    /**
     * Emits only the decoded list, so a non-2xx reply reaches the subscriber as an error.
     */
    @GET("columns/{column_id}/courses")
    Observable<List<CourseItem>> getCourses(@Header("Authorization") String authorization,
                                            @Path("column_id") String columnId, @Query("offset") int offset,
                                            @Query("limit") int limit, @Query("order_by") String orderBy,
                                            @Query("order") String order);

    /**
     * Wrapping the list in Response exposes the status and headers. A non-2xx reply is then
     * emitted as a value rather than an error, and the list comes from body().
     */
    @GET("columns/{column_id}/presenter_feeds")
    Observable<Response<List<FeedItem>>> getPresenterFeeds(@Header("Authorization") String authorization,
                                                           @Path("column_id") String columnId,
                                                           @Query("type") String type, @Query("offset") int offset,
                                                           @Query("limit") int limit, @Query("order_by") String orderBy,
                                                           @Query("order") String order);
}

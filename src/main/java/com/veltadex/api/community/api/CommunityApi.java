/*
 * Column feeds: getPosts reads posts/{columnId} as Post items and getFeed reads feed/{columnId} as
 * FeedItem items. Both take offset, limit, page and per_page in the same order, and null values
 * are dropped from the query.
 */
package com.veltadex.api.community.api;

import com.veltadex.api.model.Post;
import com.veltadex.api.network.model.FeedItem;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommunityApi {

    @GET("posts/{columnId}")
    rx.Observable<List<Post>> getPosts(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    @GET("feed/{columnId}")
    rx.Observable<List<FeedItem>> getFeed(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);
}

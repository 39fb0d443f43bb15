/*
 * Declares the one Retrofit call that publishes a post to a column, sending a title and content
 * body and emitting the new post's ids.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.PostResponse;
import com.veltadex.sdk.column.model.PublishPostRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface PostService {

    /**
     * The column id fills the path. A null id or body makes Retrofit fail the call before any
     * request goes out.
     */
    @POST("columns/{column_id}/posts")
    Observable<PostResponse> publish(@Header("Authorization") String authorization,
                                     @Path("column_id") String columnId, @Body PublishPostRequest request);
}

/*
 * Retrofit calls that list, add and remove likes on a target, each carrying the Authorization
 * header the caller passes in.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ActionResult;
import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.CommentLikeRequest;
import com.veltadex.api.column.model.SimpleResult;
import java.util.List;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentApi {

    /**
     * The path adds an s to the type, so target_type comment with id 42 requests
     * comments/42/likings. Retrofit leaves any null paging value out of the query.
     */
    @GET("{target_type}s/{target_id}/likings")
    rx.Observable<List<Author>> getLikes(@Header("Authorization") String authorization, @Path("target_type") String targetType, @Path("target_id") String targetId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @POST("like")
    rx.Observable<ActionResult> postLike(@Header("Authorization") String authorization, @Body CommentLikeRequest commentLikeRequest);

    /**
     * Removing a like uses the same likings path as getLikes, while adding one posts a body to
     * like.
     */
    @DELETE("{target_type}s/{target_id}/likings")
    rx.Observable<SimpleResult> deleteLike(@Header("Authorization") String authorization, @Path("target_type") String targetType, @Path("target_id") String targetId);
}

/*
 * Declares one Retrofit GET that pages through a post's replies, sorted by a field and direction.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.Reply;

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

public interface TalkReplyApi {

    /**
     * offset is a boxed Integer, so passing null drops it from the query, as Retrofit also does
     * for a null startKey, orderBy or order. limit is an int and is always sent.
     */
    @GET("posts/{post_id}/replies")
    Observable<List<Reply>> getReplies(@Header("Authorization") String authorization, @Path("post_id") String postId,
                                       @Query("order_by") String orderBy, @Query("order") String order,
                                       @Query("start_key") String startKey, @Query("offset") Integer offset,
                                       @Query("limit") int limit);
}

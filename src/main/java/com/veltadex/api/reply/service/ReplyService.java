/*
 * Retrofit endpoint that fetches one reply with its comments. It accepts both offset/limit and
 * page/per_page paging, and Retrofit leaves out any query argument passed as null.
 */
package com.veltadex.api.reply.service;

import com.veltadex.api.reply.model.Reply;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ReplyService {

    @GET("replies/{reply_id}")
    Observable<Reply> getReply(@Header("Authorization") String authorization,
            @Path("reply_id") String replyId,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}

/*
 * Posts a ReplyBody as a reply to the post whose id fills the path, and decodes the server's reply
 * as a CommentDetail.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.CommentDetail;
import com.veltadex.a.o.model.ReplyBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface PostReplyApi {

    /**
     * 评论贴子
     */
    @POST("posts/{id}/replies")
    Observable<CommentDetail> createPostReply(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body ReplyBody request
    );

}

/*
 * Retrofit endpoint that replaces a reply's content with a PUT to replies/{reply_id}, sending the
 * new text and decoding the returned id and content.
 */
package com.veltadex.api.reply.api;

import com.veltadex.api.reply.model.ReplyContentBody;
import com.veltadex.api.reply.model.ReplyModifyResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

public interface ReplyApi {

    @PUT("replies/{reply_id}")
    Observable<ReplyModifyResult> modifyReply(@Header("Authorization") String authorization, @Path("reply_id") String replyId, @Body ReplyContentBody body);
}

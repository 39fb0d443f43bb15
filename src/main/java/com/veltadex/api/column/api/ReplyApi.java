/*
 * Posts a reply to the post named by postId, sending the ReplyRequest from the shared model
 * package as the JSON body.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ReplyResponse;

import com.veltadex.api.model2.ReplyRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReplyApi {

    @POST("reply/{postId}")
    rx.Observable<ReplyResponse> postReply(@Header("Authorization") String authorization, @Path("postId") String postId, @Body ReplyRequest replyRequest);
}

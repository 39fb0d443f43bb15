/*
 * A single Retrofit call that POSTs an ArticleReplyRequest to article_reply/{id}, with the id
 * URL-encoded into the path, and emits the parsed ArticleReplyResponse.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.ArticleReplyRequest;
import com.veltadex.api.column.model.ArticleReplyResponse;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ArticleService {

    @POST("article_reply/{id}")
    rx.Observable<ArticleReplyResponse> postArticleReply(@Header("Authorization") String authorization, @Path("id") String id, @Body ArticleReplyRequest replyRequest);
}

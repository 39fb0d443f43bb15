/*
 * GETs article_comment/{commentId} with optional paging keys, which are dropped when null, and
 * emits a single ArticleReply object parsed by Gson.
 */
package com.veltadex.api.comment.service;

import com.veltadex.api.comment.model.ArticleReply;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ArticleCommentService {

    @GET("article_comment/{commentId}")
    rx.Observable<ArticleReply> getArticleComment(@Header("Authorization") String authorization, @Path("commentId") String commentId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}

package com.veltadex.api.comment.service;

import com.veltadex.api.comment.model.ArticleReply;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ArticleCommentService {

    @GET("article_comment/{commentId}")
    rx.Observable<ArticleReply> getArticleComment(@Header("Authorization") String authorization, @Path("commentId") String commentId, @Query("param2") String param2, @Query("param3") String param3, @Query("param4") String param4, @Query("param5") String param5);
}

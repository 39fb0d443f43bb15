/*
 * Retrofit service for articles: one POST adds a comment to an article and one GET fetches its
 * details, both sending the token as the Authorization header.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.ArticleReply;
import com.veltadex.a.o.model.ReplyRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * A null key is left out of the query string, so getArticle(token, "5", null) requests just
 * articles/5.
 */
public interface ArticleApi {

    /**
     * 新评论
     */
    @POST("articles/{id}/comments")
    Observable<ArticleReply> createArticleComment(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body ReplyRequest request
    );

    /**
     * 文章详情
     */
    @GET("articles/{id}")
    Observable<ArticleDetail> getArticle(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("key") String key
    );

}

package com.veltadex.api.network.service;

import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.ArticleDetail;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 文章评论管理的接口
 */
public interface CommentService {

    /**
     * 返回指定评论的回复
     */
    @GET("article_comments/{id}/replies")
    Observable<ArticleDetail> listCommentReplies(@Header("Authorization") String token,
                                          @Path("id") String commentId,
                                          @Query("page") Integer page,
                                          @Query("per_page") Integer perPage,
                                          @Query("offset") Integer offset,
                                          @Query("limit") Integer limit);

    /**
     * 返回指定文章的评论
     */
    @GET("articles/{id}/comments")
    Observable<List<ArticleComment>> listArticleComments(@Header("Authorization") String token,
                                                  @Path("id") String articleId,
                                                  @Query("page") Integer page,
                                                  @Query("per_page") Integer perPage,
                                                  @Query("offset") Integer offset,
                                                  @Query("limit") Integer limit);

}

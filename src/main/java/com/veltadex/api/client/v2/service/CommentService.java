package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.ColumnSelection;
import com.veltadex.api.model.ImageReplyBody;
import com.veltadex.api.model.Post2;
import com.veltadex.api.model.ReplyBody;
import com.veltadex.api.model.Topic;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * “评论”相关接口
 */
public interface CommentService {

  /**
   * 查看文章评论列表
   */
  @GET("articles/{id}/comments")
  rx.Observable<List<Post2>> listArticleComments(@Header("Authorization") String authorization, @Path("id") String id, @Query("order_by") String orderBy, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 发表文章评论
   */
  @POST("articles/{id}/comments")
  rx.Observable<Post2> createArticleComment(@Header("Authorization") String authorization, @Path("id") String id, @Body ImageReplyBody body);

  /**
   * 查看课时评论列表
   */
  @GET("lessons/{id}/comments")
  rx.Observable<List<Topic>> listLessonComments(@Header("Authorization") String authorization, @Path("id") String id, @Query("order_by") String orderBy, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 评论课时
   */
  @POST("lessons/{id}/comments")
  rx.Observable<Topic> createLessonComment(@Header("Authorization") String authorization, @Path("id") String id, @Body ReplyBody body);

  /**
   * 查看评论回复列表
   */
  @GET("comments/{id}/replies")
  rx.Observable<Post2> listCommentReplies(@Header("Authorization") String authorization, @Path("id") String id, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 修改评论
   */
  @PUT("comments/{id}")
  rx.Observable<Topic> updateComment(@Header("Authorization") String authorization, @Path("id") String id, @Body ColumnSelection body);
  
}

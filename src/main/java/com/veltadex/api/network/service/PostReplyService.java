package com.veltadex.api.network.service;

import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.TitledComment;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 提问回复：问题管理的接口
 */
public interface PostReplyService {

    /**
     * 返回指定提问回复的回复列表
     */
    @GET("post_replies/{id}/replies")
    Observable<TitledComment> getPostReplyReplies(@Header("Authorization") String token,
                                                 @Path("id") String postReplyId,
                                                 @Query("page") Integer page,
                                                 @Query("per_page") Integer perPage,
                                                 @Query("offset") Integer offset,
                                                 @Query("limit") Integer limit);

    /**
     * 返回指定提问的回复列表
     */
    @GET("posts/{id}/replies")
    Observable<List<Comment>> listPostReplies(@Header("Authorization") String token,
                                                 @Path("id") String postId,
                                                 @Query("order_by") String orderBy,
                                                 @Query("page") Integer page,
                                                 @Query("per_page") Integer perPage,
                                                 @Query("offset") Integer offset,
                                                 @Query("limit") Integer limit);

}

package com.veltadex.api.network.service;

import com.veltadex.api.network.model.ReplyDraft;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.api.network.model.ThreadPost;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 练习回复：回复管理的接口
 */
public interface ExerciseReplyService {

    /**
     * 返回指定练习回复的回复列表
     */
    @GET("exercise_replies/{id}/replies")
    Observable<ThreadPost> getExerciseReplyReplies(@Header("Authorization") String token,
                                     @Path("id") String replyId,
                                     @Query("page") Integer page,
                                     @Query("per_page") Integer perPage,
                                     @Query("offset") Integer offset,
                                     @Query("limit") Integer limit);

    /**
     * 返回指定练习的回复列表
     */
    @GET("exercises/{id}/replies")
    Observable<List<ThreadComment>> listExerciseReplies(@Header("Authorization") String token,
                                                       @Path("id") String exerciseId,
                                                       @Query("order_by") String orderBy,
                                                       @Query("page") Integer page,
                                                       @Query("per_page") Integer perPage,
                                                       @Query("offset") Integer offset,
                                                       @Query("limit") Integer limit);

    /**
     * 新建练习回复
     */
    @POST("exercises/{id}/replies")
    Observable<ThreadComment> createExerciseReply(@Header("Authorization") String token,
                                     @Path("id") String exerciseId,
                                     @Body ReplyDraft body);

}

package com.veltadex.api.network.service;

import com.veltadex.api.network.model.TopicComment;
import com.veltadex.api.network.model.TopicPost;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 导读回复：回复管理的接口
 */
public interface LessonReplyService {

    /**
     * 返回指定导读回复的回复列表
     */
    @GET("lesson_replies/{id}/replies")
    Observable<TopicPost> getLessonReplyReplies(@Header("Authorization") String token,
                                         @Path("id") String lessonId,
                                         @Query("page") Integer page,
                                         @Query("per_page") Integer perPage,
                                         @Query("offset") Integer offset,
                                         @Query("limit") Integer limit);

    /**
     * 返回指定导读的回复列表
     */
    @GET("lessons/{id}/replies")
    Observable<List<TopicComment>> listLessonReplies(@Header("Authorization") String token,
                                                    @Path("id") String lessonId,
                                                    @Query("page") Integer page,
                                                    @Query("per_page") Integer perPage,
                                                    @Query("offset") Integer offset,
                                                    @Query("limit") Integer limit);

}

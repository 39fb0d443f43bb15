/*
 * Retrofit endpoints for course posts, returned as CourseTopic, and for their comments. They fetch
 * one post, create posts and comments, recommend a post, and list sticky posts, all posts and a
 * post's comments with paging. Each call returns an RxJava 1 Observable that sends the request
 * only once subscribed, and a second subscription sends it again. auth is passed unchanged as the
 * Authorization header.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.ContentDraft;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.api.model2.DescriptionRequest;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.ReplyRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PostService {

    @GET("posts/{id}")
    Observable<CourseTopic> getPost(@Header("Authorization") String auth,
                             @Path("id") String postId);

    /**
     * Same ReplyRequest body and Comment result as CommentService.createLectureComment, but aimed
     * at posts/{id}/comments.
     */
    @POST("posts/{id}/comments")
    Observable<Comment> createPostComment(@Header("Authorization") String auth,
                                   @Path("id") String postId,
                                   @Body ReplyRequest body);

    @POST("courses/{id}/posts")
    Observable<CourseTopic> createCoursePost(@Header("Authorization") String auth,
                                      @Path("id") String courseId,
                                      @Body ContentDraft body);

    /**
     * Recommending is a POST carrying a DescriptionRequest body, and it answers with a bare
     * OkResponse, not the updated post.
     */
    @POST("posts/{id}/recommend")
    Observable<OkResponse> recommendPost(@Header("Authorization") String auth,
                                  @Path("id") String postId,
                                  @Body DescriptionRequest body);

    @GET("courses/{id}/sticky_posts")
    Observable<List<CourseTopic>> listStickyPosts(@Header("Authorization") String auth,
                                           @Path("id") String courseId,
                                           @Query("page") Integer page,
                                           @Query("per_page") Integer perPage,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit);

    /**
     * order_by is sent as given and omitted when null; e.g. (auth, "3", null, 1, 10, null, null)
     * sends GET courses/3/posts?page=1&per_page=10.
     */
    @GET("courses/{id}/posts")
    Observable<List<CourseTopic>> listCoursePosts(@Header("Authorization") String auth,
                                           @Path("id") String courseId,
                                           @Query("order_by") String orderBy,
                                           @Query("page") Integer page,
                                           @Query("per_page") Integer perPage,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit);

    /**
     * Same paging and order_by handling as listCoursePosts, applied to posts/{id}/comments.
     */
    @GET("posts/{id}/comments")
    Observable<List<Comment>> listPostComments(@Header("Authorization") String auth,
                                        @Path("id") String postId,
                                        @Query("order_by") String orderBy,
                                        @Query("page") Integer page,
                                        @Query("per_page") Integer perPage,
                                        @Query("offset") Integer offset,
                                        @Query("limit") Integer limit);

}

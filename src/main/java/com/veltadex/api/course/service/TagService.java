package com.veltadex.api.course.service;

import com.veltadex.api.course.model.CourseItem;
import com.veltadex.api.course.model.Tag;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 标签关联的课程相关接口
 */
public interface TagService {

    /* ------------------------------------------------------------ *
     * GET
     * ------------------------------------------------------------ */
    /**
     * 获取所有标签
     *
     * GET tags
     */
    @GET("tags")
    Observable<List<Tag>> listTags(@Header("Authorization") String token);

    /**
     * 获取某个标签
     *
     * GET tags/:id
     */
    @GET("tags/{id}")
    Observable<Tag> getTag(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * 获取某一个标签对应的所有课程列表
     *
     * GET tags/:id/courses
     *
     * @param id            标签id
     * @param courseOrder   课程排序
     * @param per_page      每页多少条
     * @param offset        偏移量
     * @param limit         条数上限
     */
    @GET("tags/{id}/courses")
    Observable<List<CourseItem>> listTagCourses(@Header("Authorization") String token,
                                         @Path("id") Integer id,
                                         @Query("course_order") String courseOrder,
                                         @Query("page") Integer page,
                                         @Query("per_page") Integer per_page,
                                         @Query("offset") Integer offset,
                                         @Query("limit") Integer limit);
}

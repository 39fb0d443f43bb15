/*
 * Retrofit interface for two paged lists under the self/ path, scoped by the Authorization token.
 * One returns RecourseOverview items filtered by ask_filter, and the other returns RepliedRecourse
 * items filtered by answer_filter.
 */
package com.veltadex.api.service2;

import com.veltadex.api.model3.RecourseOverview;
import com.veltadex.api.model3.RepliedRecourse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface UserRecourseService {

    /**
     * Retrofit omits null filter or paging values. offset/limit and page/per_page are separate
     * pairs, and both are sent when set.
     */
    @GET("self/recourses")
    Observable<List<RecourseOverview>> listOwnRecourses(@Header("Authorization") String token,
                                                       @Query("ask_filter") String filter,
                                                       @Query("offset") Integer offset,
                                                       @Query("limit") Integer limit,
                                                       @Query("page") Integer page,
                                                       @Query("per_page") Integer pageSize);

    /**
     * Same paging shape as listOwnRecourses, but the filter goes under answer_filter, not
     * ask_filter.
     */
    @GET("self/recourses/by_replied")
    Observable<List<RepliedRecourse>> listRepliedRecourses(@Header("Authorization") String token,
                                                          @Query("answer_filter") String filter,
                                                          @Query("offset") Integer offset,
                                                          @Query("limit") Integer limit,
                                                          @Query("page") Integer page,
                                                          @Query("per_page") Integer pageSize);

}

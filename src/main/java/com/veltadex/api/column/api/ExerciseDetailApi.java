/*
 * Retrofit calls for one exercise: its details and its replies, both keyed by the same exercise id
 * and authorised by the caller's header.
 */
package com.veltadex.api.column.api;

import com.veltadex.a.o.model.Reply;
import com.veltadex.api.column.model.ExerciseInfo;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ExerciseDetailApi {

    @GET("exercise/{exerciseId}")
    rx.Observable<ExerciseInfo> getExercise(@Header("Authorization") String authorization, @Path("exerciseId") String exerciseId);

    /**
     * reverse is sent as a string, so the caller passes the exact text the server expects. Null
     * query values are dropped.
     */
    @GET("replies/{exerciseId}")
    rx.Observable<List<Reply>> getReplies(@Header("Authorization") String authorization, @Path("exerciseId") String exerciseId, @Query("reverse") String reverse, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}

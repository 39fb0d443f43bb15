package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ActionResult;
import com.veltadex.api.column.model.ExerciseQuery;
import com.veltadex.api.column.model.SimpleResult;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ExerciseLikeApi {

    @POST("like")
    rx.Observable<ActionResult> postLike(@Header("Authorization") String authorization, @Body ExerciseQuery exerciseQuery);

    @DELETE("like/{exerciseId}")
    rx.Observable<SimpleResult> deleteLike(@Header("Authorization") String authorization, @Query("param1") String param1, @Path("exerciseId") String exerciseId);
}

package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ActionResult;
import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.CommentLikeRequest;
import com.veltadex.api.column.model.SimpleResult;
import java.util.List;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentApi {

    @GET("likes/{exerciseId}")
    rx.Observable<List<Author>> getLikes(@Header("Authorization") String authorization, @Query("param1") String param1, @Path("exerciseId") String exerciseId, @Query("param3") String param3, @Query("param4") String param4, @Query("param5") Integer param5, @Query("param6") Integer param6);

    @POST("like")
    rx.Observable<ActionResult> postLike(@Header("Authorization") String authorization, @Body CommentLikeRequest commentLikeRequest);

    @DELETE("like/{id}")
    rx.Observable<SimpleResult> deleteLike(@Header("Authorization") String authorization, @Query("type") String type, @Path("id") String id);
}

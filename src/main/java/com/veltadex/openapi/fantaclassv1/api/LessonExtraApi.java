/*
 * Retrofit interface listing a class's extra items, filtered by the type query; a null type is
 * dropped from the URL rather than sent empty.
 */
package com.veltadex.openapi.fantaclassv1.api;

import com.veltadex.openapi.fantaclassv1.model.LessonExtraItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface LessonExtraApi {

    @GET("classes/{class_id}/extras")
    Observable<List<LessonExtraItem>> getExtraList(@Header("Authorization") String authorization, @Path("class_id") String classId, @Query("type") String type);
}

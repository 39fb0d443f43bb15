/*
 * Retrofit pair that creates and deletes study records on the same path. Creation POSTs a
 * StudyRecordBody and gets an OkResult. Deletion sends target_type and target_id as query
 * parameters and gets an EmptyResponse.
 */
package com.veltadex.api.lesson.api;

import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.api.lesson.model.StudyRecordBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface StudyRecordApi {

    @POST("study_records")
    Observable<OkResult> createStudyRecord(@Header("Authorization") String authorization, @Body StudyRecordBody body);

    @DELETE("study_records")
    Observable<EmptyResponse> deleteStudyRecord(@Header("Authorization") String authorization, @Query("target_type") String targetType, @Query("target_id") String targetId);
}

/*
 * POSTs a CreateReplyForm to exercise_reply/{exerciseId} with the token header and emits a
 * ReplyResponse, of which Gson keeps only the id.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.ReplyResponse;

import com.veltadex.api.column.model.CreateReplyForm;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ExerciseReplyApi {

    @POST("exercise_reply/{exerciseId}")
    rx.Observable<ReplyResponse> postExerciseReply(@Header("Authorization") String authorization, @Path("exerciseId") String exerciseId, @Body CreateReplyForm ideaForm);
}

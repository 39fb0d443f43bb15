/*
 * Question calls for one column. getQuestions reads a page of questions/{columnId} as
 * QuestionItem2 elements. postQuestion sends a CreateQuestion to question/{columnId} and emits a
 * QuestionDetail.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.CreateQuestion;
import com.veltadex.api.column.model.QuestionItem2;
import com.veltadex.api.model6.QuestionDetail;
import java.util.List;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MyQuestionsRequest {

    /**
     * Null paging arguments are omitted, so passing only page and per_page sends just those two
     * keys.
     */
    @GET("questions/{columnId}")
    rx.Observable<List<QuestionItem2>> getQuestions(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @POST("question/{columnId}")
    rx.Observable<QuestionDetail> postQuestion(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Body CreateQuestion question);
}

/*
 * Retrofit calls that read one column question by id and list a column's questions, narrowed by
 * filter and paged.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.ColumnQuestion;
import com.veltadex.api.column.model.QuestionItem;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MyQuestionsRequest {

    @GET("question/{questionId}")
    rx.Observable<ColumnQuestion> getQuestion(@Header("Authorization") String authorization, @Path("questionId") String questionId);

    /**
     * filter, page, per_page, offset and limit are all optional; Retrofit leaves any null one out
     * of the query string.
     */
    @GET("columns/{columnId}/questions")
    rx.Observable<List<QuestionItem>> getQuestions(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("filter") String filter, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}

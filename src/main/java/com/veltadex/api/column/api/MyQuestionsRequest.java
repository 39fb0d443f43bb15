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

    @GET("questions/{columnId}")
    rx.Observable<List<QuestionItem>> getQuestions(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2, @Query("page") Integer page, @Query("page_size") Integer pageSize, @Query("param5") String param5, @Query("param6") String param6);
}

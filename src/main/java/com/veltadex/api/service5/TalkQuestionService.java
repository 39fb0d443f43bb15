/*
 * Updates a talk question by id with one authorized Retrofit PUT carrying a RecommendationUpdate
 * body, and emits the resulting QuestionRef.
 */
package com.veltadex.api.service5;

import com.veltadex.api.qa.model.QuestionRef;
import com.veltadex.api.model6.RecommendationUpdate;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface TalkQuestionService {

//    talk-question



    @PUT("talks/questions/{id}")
    rx.Observable<QuestionRef> updateTalkQuestion(@Header("Authorization") String authorization, @Path("id") String id, @Body RecommendationUpdate body);

}

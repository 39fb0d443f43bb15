/*
 * Retrofit interface for four ranking lists; each takes both offset/limit and page/per_page paging
 * values and emits a parsed list when subscribed.
 */
package com.veltadex.api.ranking.api;

import com.veltadex.api.ranking.model.LimitedFreeQuestion;
import com.veltadex.api.ranking.model.QuestionRankItem;
import com.veltadex.api.ranking.model.RankItem;
import com.veltadex.api.ranking.model.TalentItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface RankApi {

    /**
     * Retrofit drops null query values, so getNewImproveList(0, 20, null, null) requests
     * rank/new_improve?offset=0&limit=20, while passing all four values sends both paging styles.
     */
    @GET("rank/new_improve")
    Observable<List<RankItem>> getNewImproveList(@Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    @GET("rank/limited_free_questions")
    Observable<List<LimitedFreeQuestion>> getLimitedFreeQuestions(@Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * Returns QuestionRankItem rows, each holding only an id and a title.
     */
    @GET("rank/questions")
    Observable<List<QuestionRankItem>> getQuestionRankList(@Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * Only this list sends an Authorization header; the other three ranking lists take no token.
     */
    @GET("rank/talents")
    Observable<List<TalentItem>> getTalentList(@Header("Authorization") String authorization,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}

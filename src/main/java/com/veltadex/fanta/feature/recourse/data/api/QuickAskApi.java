/*
 * Static wrapper over a Retrofit service for the quick-ask endpoints. Each public method gets the
 * service from ApiClient, requests one page and subscribes on the io scheduler, so callers only
 * choose the thread they observe on. An offset is the number of items already loaded, and every
 * request asks for PAGE_SIZE items. The shared lists return bare bodies, while the signed-in
 * user's lists come wrapped in a Retrofit Response so callers can read the status and headers.
 */
package com.veltadex.fanta.feature.recourse.data.api;

import com.veltadex.api.quickask.model.QuickAskAnswer;
import com.veltadex.api.recourse.ApiClient;
import com.veltadex.api.recourse.model.QuickAskItem;
import com.veltadex.api.recourse.model.RecourseAnswer;
import com.veltadex.api.recourse.model.RecourseQuestion;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Quick-ask (recourse) lists: the open questions, the latest or finished answers, and the
 * signed-in user's own questions and answers. Pages are offset based, PAGE_SIZE items each; every
 * request runs on the io scheduler.
 */
public final class QuickAskApi {

    /**
     * Limit sent with every list request: with 40 items loaded, the next call passes offset 40 and
     * asks for items 40 to 59.
     */
    public static final int PAGE_SIZE = 20;

    interface QuickAskService {

        /**
         * Retrofit leaves a header out of the request when its value is null, and every call below
         * passes null for the token.
         */
        @GET("recourses")
        Observable<List<RecourseQuestion>> listQuestions(@Header("Authorization") String token,
                                                         @Query("offset") Integer offset,
                                                         @Query("limit") Integer limit);

        @GET("recourse_answers")
        Observable<List<RecourseAnswer>> listAnswers(@Header("Authorization") String token,
                                                     @Query("order_by") String orderBy,
                                                     @Query("offset") Integer offset,
                                                     @Query("limit") Integer limit);

        /**
         * Same path as listOwnQuickAsks, but parsed into a different QuickAskItem model; which
         * model a caller gets depends only on the method it calls.
         */
        @GET("self/recourses")
        Observable<Response<List<com.veltadex.api.quickask.model.QuickAskItem>>> listOwnQuestions(
                @Header("Authorization") String token,
                @Query("offset") Integer offset,
                @Query("limit") Integer limit);

        @GET("self/recourses")
        Observable<Response<List<QuickAskItem>>> listOwnQuickAsks(@Header("Authorization") String token,
                                                                  @Query("offset") Integer offset,
                                                                  @Query("limit") Integer limit);

        @GET("self/recourses/by_replied")
        Observable<Response<List<QuickAskAnswer>>> listOwnAnswers(@Header("Authorization") String token,
                                                                  @Query("offset") Integer offset,
                                                                  @Query("limit") Integer limit);
    }

    private QuickAskApi() {
    }

    /**
     * Asks ApiClient for the service on every call rather than keeping it in a field.
     */
    private static QuickAskService service() {
        return ApiClient.getInstance().getService(QuickAskService.class);
    }

    /**
     * The open questions shown above the answers on the quick-ask tab (first page).
     */
    public static Observable<List<RecourseQuestion>> getQuestions() {
        // Always the first page: offset 0 with PAGE_SIZE items, and there is no offset parameter
        // for further pages.
        return service().listQuestions(null, 0, PAGE_SIZE).subscribeOn(Schedulers.io());
    }

    public static Observable<List<RecourseAnswer>> getLatestAnswers(int offset) {
        // The latest and finished lists differ only in the order_by value sent to the same
        // endpoint.
        return service().listAnswers(null, "latest", offset, PAGE_SIZE).subscribeOn(Schedulers.io());
    }

    public static Observable<List<RecourseAnswer>> getFinishedAnswers(int offset) {
        return service().listAnswers(null, "finished", offset, PAGE_SIZE).subscribeOn(Schedulers.io());
    }

    /**
     * The signed-in user's own quick-ask questions.
     */
    public static Observable<Response<List<com.veltadex.api.quickask.model.QuickAskItem>>> getQuestions(int offset) {
        return service().listOwnQuestions(null, offset, PAGE_SIZE).subscribeOn(Schedulers.io());
    }

    /**
     * The signed-in user's quick asks as the purchased list shows them.
     */
    public static Observable<Response<List<QuickAskItem>>> fetchQuickAsks(int offset) {
        return service().listOwnQuickAsks(null, offset, PAGE_SIZE).subscribeOn(Schedulers.io());
    }

    /**
     * The quick-ask questions the signed-in user has answered.
     */
    public static Observable<Response<List<QuickAskAnswer>>> getAnswers(int offset) {
        return service().listOwnAnswers(null, offset, PAGE_SIZE).subscribeOn(Schedulers.io());
    }
}

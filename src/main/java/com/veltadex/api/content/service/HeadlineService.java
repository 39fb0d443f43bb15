/*
 * Retrofit interface for reading headlines: an account's list, the main paged list, related
 * headlines, voice entries and a single headline's detail. Each method returns an RxJava
 * Observable that runs the request on subscription. Several pairs hit the same endpoint under two
 * names and return the same types, such as getHeadline and getHeadlineDetail.
 */
package com.veltadex.api.content.service;

import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.model.HeadlineItem;
import com.veltadex.api.content.model.HeadlineSummary;
import com.veltadex.api.content.model.HeadlineVoice;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface HeadlineService {

    /**
     * The account id is numeric here, and no Authorization header is sent.
     */
    @GET("accounts/{id}/headlines")
    Observable<List<HeadlineItem>> listAccountHeadlines(@Path("id") Integer id, @Query("start_key") String start_key,
                                               @Query("limit") Integer limit);

    /**
     * Same endpoint, but wrapped in Response so that a non-2xx status arrives as a value with its
     * headers rather than as an error.
     */
    @GET("accounts/{id}/headlines")
    Observable<Response<List<HeadlineItem>>> listAccountHeadlinesResponse(@Path("id") Integer id, @Query("start_key") String start_key,
                                                                 @Query("limit") Integer limit);

    /**
     * Voices are filtered by headline id as a query value, not a path segment.
     */
    @GET("headline_voices")
    Observable<List<HeadlineVoice>> listHeadlineVoices(@Header("Authorization") String oauth_code,
                                              @Query("headline_id") String headline_id,
                                              @Query("limit") Integer limit);

    @GET("headlines/{id}/related")
    Observable<List<HeadlineSummary>> listRelatedHeadlines(@Header("Authorization") String oauth_code,
                                              @Path("id") String id);

    /**
     * Paged by start_key and limit, and Retrofit omits either when null.
     */
    @GET("headlines")
    Observable<Response<List<HeadlineSummary>>> listHeadlines(@Header("Authorization") String oauth_code,
                                                     @Query("start_key") String start_key, @Query("limit") Integer limit);

    @GET("headlines/{id}")
    Observable<HeadlineDetail> getHeadline(@Header("Authorization") String oauth_code, @Path("id") String id);

    @GET("headlines/{id}")
    Observable<HeadlineDetail> getHeadlineDetail(@Header("Authorization") String oauth_code, @Path("id") String id);

    @GET("headlines/{id}/related")
    Observable<List<HeadlineSummary>> getHeadlineSummaries(@Header("Authorization") String oauth_code,
                                              @Path("id") String id);

    @GET("headline_voices")
    Observable<List<HeadlineVoice>> getHeadlineVoices(@Header("Authorization") String oauth_code,
                                              @Query("headline_id") String headline_id,
                                              @Query("limit") Integer limit);

}

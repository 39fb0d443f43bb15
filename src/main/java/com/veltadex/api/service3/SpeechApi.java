/*
 * Retrofit interface for speech lists, a speech's detail, progress and contents, joining a speech,
 * the caller's own speeches and auto-download list, and free speeches. Several methods send the
 * same request and differ only in name or in whether the body is wrapped in Response: listSpeeches
 * and listSpeechesWrapped, listAccountSpeeches and getRelatedSpeeches, getSpeechContents and
 * getQuizzes, and four methods on speeches/{id}. Wrapped variants expose status and headers and
 * deliver non-2xx answers as values.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.AutoDownloadItem;
import com.veltadex.api.model4.OfferRecord;
import com.veltadex.api.model4.OkResult;
import com.veltadex.api.model4.Progress;
import com.veltadex.api.model4.Promotion;
import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.SelfSpeech;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.SpeechRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SpeechApi {

    /**
     * A null respondent_id, like any null query value, is left out of the URL.
     */
    @GET("speeches")
    public Observable<Response<List<Speech>>> listSpeechesWrapped(
            @Query("respondent_id") Integer respondentId,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * The account id is an Integer in the path, while speech ids elsewhere are Strings;
     * exclude_speech_id takes a speech id.
     */
    @GET("accounts/{id}/speeches")
    public Observable<List<Speech>> listAccountSpeeches(
            @Path("id") Integer id,
            @Query("exclude_speech_id") String excludeSpeechId
    );

    /**
     * Takes only the Authorization header; no paging parameters are sent.
     */
    @GET("self/auto/download")
    public Observable<List<AutoDownloadItem>> listAutoDownload(
            @Header("Authorization") String authorization
    );

    @GET("speeches/{id}/contents")
    public Observable<List<Quiz>> getSpeechContents(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    /**
     * Besides Authorization, sends Imid, Idfa and Client-Source headers; Retrofit omits any of
     * them whose argument is null.
     */
    @POST("speeches/free")
    public Observable<OkResult> createFreeSpeech(
            @Header("Authorization") String authorization,
            @Header("Imid") String imid,
            @Header("Idfa") String idfa,
            @Header("Client-Source") String clientSource,
            @Body SpeechRequest body
    );

    /**
     * Mixes headers and query parameters in one argument list; Retrofit places each argument by
     * its annotation, not by its position.
     */
    @GET("speeches/free")
    public Observable<List<Promotion>> listFreeSpeeches(
            @Header("Authorization") String authorization,
            @Query("type") String type,
            @Header("Imid") String imid,
            @Header("Idfa") String idfa,
            @Header("Client-Source") String clientSource,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit
    );

    @GET("self/speeches")
    public Observable<List<SelfSpeech>> listSelfSpeeches(
            @Header("Authorization") String authorization
    );

    @GET("speeches/{id}")
    public Observable<SpeechDetail> getSpeech(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    @GET("speeches/{id}")
    public Observable<Response<SpeechDetail>> getSpeechDetailWrapped(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    @GET("speeches/{id}/progress")
    public Observable<Progress> getSpeechProgress(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    /**
     * A POST with no body parameter, so Retrofit sends an empty request body.
     */
    @POST("speeches/{id}/participants")
    public Observable<OfferRecord> joinSpeech(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    @GET("speeches")
    public Observable<Response<List<Speech>>> listSpeeches(
            @Query("respondent_id") Integer respondentId,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    @GET("accounts/{id}/speeches")
    public Observable<List<Speech>> getRelatedSpeeches(
            @Path("id") Integer id,
            @Query("exclude_speech_id") String excludeSpeechId
    );

    @GET("speeches/{id}/contents")
    public Observable<List<Quiz>> getQuizzes(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    @GET("speeches/{id}")
    public Observable<SpeechDetail> speechFindSpeech(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    /**
     * Same request as getSpeechDetailWrapped.
     */
    @GET("speeches/{id}")
    public Observable<Response<SpeechDetail>> getSpeechDetail(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );
}

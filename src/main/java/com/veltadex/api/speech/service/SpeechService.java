/*
 * Retrofit interface for reading speeches: lists by type or tag, the user's own speeches and
 * shares, tag lists, records, chapters and two detail shapes of one speech. Every call is a GET
 * that emits one parsed value; most take the Authorization header, while getTagSpeeches and
 * getSpeechRecords send none. Null paging or filter arguments drop their query parameters, so a
 * caller may fill only the paging style the endpoint uses.
 */
package com.veltadex.api.speech.service;

import com.veltadex.api.speech.model.RadioMenuItem;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.speech.model.SpeechDetail;
import com.veltadex.api.speech.model.SpeechDetail2;
import com.veltadex.api.speech.model.SpeechItem;
import com.veltadex.api.speech.model.SpeechRecord;
import com.veltadex.api.speech.model.SpeechShare;
import com.veltadex.api.speech.model.SpeechTag;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface SpeechService {

    /**
     * Overloaded with the next method on the same path; Java picks this one for four arguments,
     * and it parses entries as SpeechItem.
     */
    @GET("speeches")
    Observable<List<SpeechItem>> getSpeeches(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * The five-argument form adds a tag filter and parses the same path as SpeechShare entries.
     */
    @GET("speeches")
    Observable<List<SpeechShare>> getSpeeches(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("tag") String tag,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * Speech here is model4.Speech from the import, not the speech.model.Speech class.
     */
    @GET("self/speeches")
    Observable<List<Speech>> listSpeeches(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("order_by") String orderBy,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    @GET("self/speech_shares")
    Observable<List<SpeechShare>> listSpeechShares(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("order_by") String orderBy,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * Same path as getSpeech; Gson keeps only id and title in SpeechDetail2, while getSpeech reads
     * the full SpeechDetail.
     */
    @GET("speeches/{id}")
    Observable<SpeechDetail2> getSpeechDetail(@Header("Authorization") String authorization, @Path("id") String id);

    @GET("speech_tags/{tag_id}/speeches")
    Observable<List<Speech>> getTagSpeeches(@Path("tag_id") Integer tagId,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    @GET("speech_records")
    Observable<List<SpeechRecord>> getSpeechRecords(@Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    @GET("speeches/{id}")
    Observable<SpeechDetail> getSpeech(@Header("Authorization") String authorization, @Path("id") String id);

    @GET("speeches/{id}/chapters")
    Observable<List<RadioMenuItem>> getChapters(@Header("Authorization") String authorization, @Path("id") String id);

    @GET("speech_tags")
    Observable<List<SpeechTag>> getTags(@Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}

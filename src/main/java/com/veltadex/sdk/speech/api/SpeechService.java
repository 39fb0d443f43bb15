/*
 * Retrofit declarations for reading speeches: the caller's own entries and speeches need an
 * Authorization header, while the shares and tags are requested without one.
 */
package com.veltadex.sdk.speech.api;

import com.veltadex.sdk.speech.model.Speech;
import com.veltadex.sdk.speech.model.SpeechEntry;
import com.veltadex.sdk.speech.model.SpeechShare;
import com.veltadex.sdk.speech.model.SpeechTag;

import retrofit2.Response;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface SpeechService {

    @GET("self/speeches/entries")
    Observable<List<SpeechEntry>> getEntries(@Header("Authorization") String authorization);

    /**
     * tagId and albumId are boxed, so a null drops that filter from the query; limit and offset
     * are always sent.
     */
    @GET("self/speeches")
    Observable<List<Speech>> getSpeeches(@Header("Authorization") String authorization, @Query("limit") int limit,
                                         @Query("offset") int offset, @Query("tag_id") Integer tagId,
                                         @Query("album_id") Integer albumId);

    /**
     * The list is wrapped in Response so the caller can read status and headers; with the RxJava 1
     * adapter an HTTP error status arrives as a Response rather than through onError.
     */
    @GET("speeches/shares")
    Observable<Response<List<SpeechShare>>> getSpeechShares(@Query("speech_id") Integer speechId,
                                                            @Query("limit") int limit, @Query("offset") int offset,
                                                            @Query("tag_id") Integer tagId,
                                                            @Query("album_id") Integer albumId);

    /**
     * The argument order differs from getSpeeches: sort first, then offset before limit.
     */
    @GET("speeches/tags")
    Observable<List<SpeechTag>> getTags(@Query("order_by") String orderBy, @Query("order") String order,
                                        @Query("offset") int offset, @Query("limit") int limit);
}

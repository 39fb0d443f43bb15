/*
 * Retrofit declaration of one paged speech-album read with no Authorization header; limit comes
 * before offset, and a null orderBy or order is left out of the query.
 */
package com.veltadex.sdk.speech.api;

import com.veltadex.sdk.speech.model.SpeechAlbum;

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

public interface SpeechTagService {

    @GET("speeches/albums")
    Observable<List<SpeechAlbum>> getAlbums(@Query("limit") int limit, @Query("offset") int offset,
                                            @Query("order_by") String orderBy, @Query("order") String order);
}

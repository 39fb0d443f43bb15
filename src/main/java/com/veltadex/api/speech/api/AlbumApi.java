/*
 * Retrofit endpoint listing speech albums with no auth header, taking both offset/limit and
 * page/per_page paging; null arguments are left out of the query.
 */
package com.veltadex.api.speech.api;

import com.veltadex.api.speech.model.Album;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface AlbumApi {

    @GET("speech_albums")
    Observable<List<Album>> getAlbums(@Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}

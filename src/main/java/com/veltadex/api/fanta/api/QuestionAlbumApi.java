/*
 * Declares two Retrofit calls for a question album: one fetches its details, the other pages
 * through its questions.
 */
package com.veltadex.api.fanta.api;

import com.veltadex.api.fanta.model.AlbumQuestion;
import com.veltadex.network.model.AlbumDetail;
import java.util.List;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuestionAlbumApi {

    @GET("album/{albumId}")
    rx.Observable<AlbumDetail> getAlbum(@Path("albumId") String albumId);

    /**
     * Wrapping the list in Response lets callers read the HTTP status and headers, so a non-2xx
     * reply arrives as a value instead of an error; null paging arguments are left out of the
     * query string.
     */
    @GET("album_questions/{albumId}")
    rx.Observable<Response<List<AlbumQuestion>>> getAlbumQuestions(@Header("Authorization") String authorization, @Path("albumId") String albumId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}

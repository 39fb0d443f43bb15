/*
 * Reads an album and lists its people and questions by album id through Retrofit. The two list
 * calls wrap results in retrofit2.Response, so the caller gets the status code and headers, and a
 * non-2xx reply arrives as a Response rather than as an Observable error.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.Album;
import com.veltadex.api.model6.ExpertBrief;
import com.veltadex.api.model6.Question;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AlbumService {

//    album



    @GET("albums/{id}")
    rx.Observable<Album> getAlbum(@Path("id") String id);

    /**
     * Null offset, limit, page or per_page values are dropped from the query, so callers may page
     * by offset and limit or by page and per_page.
     */
    @GET("albums/{id}/peoples")
    rx.Observable<retrofit2.Response<List<ExpertBrief>>> listAlbumPeople(@Header("Authorization") String authorization, @Path("id") String id, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    @GET("albums/{id}/questions")
    rx.Observable<retrofit2.Response<List<Question>>> listAlbumQuestions(@Header("Authorization") String authorization, @Path("id") String id, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

}

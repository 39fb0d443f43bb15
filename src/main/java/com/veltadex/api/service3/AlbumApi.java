/*
 * Retrofit interface for album and speech-album requests, each returning an RxJava Observable.
 * Paths are relative and resolve against the Retrofit base URL. A null query argument is left out
 * of the URL, so callers can fill limit and offset or page and per_page and pass null for the
 * other pair.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.Album;
import com.veltadex.api.model4.Playlist;
import com.veltadex.api.model4.Progress;
import com.veltadex.api.model4.SpeechAlbum;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AlbumApi {

    @GET("albums")
    public Observable<List<Album>> listAlbums(
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    @GET("speech_albums")
    public Observable<List<SpeechAlbum>> listSpeechAlbums(
            @Query("speech_id") String speechId,
            @Query("is_promotion") Boolean promotion,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * The Authorization value is sent as given; a null value leaves the header out.
     */
    @GET("albums/{album_id}/playlist")
    public Observable<List<Playlist>> getAlbumPlaylist(
            @Header("Authorization") String authorization,
            @Path("album_id") String albumId
    );

    @GET("albums/{album_id}/progress")
    public Observable<Progress> getAlbumProgress(
            @Header("Authorization") String authorization,
            @Path("album_id") String albumId
    );

    /**
     * Sends the same speech_albums request with the same parameters as listSpeechAlbums.
     */
    @GET("speech_albums")
    public Observable<List<SpeechAlbum>> getAlbums(
            @Query("speech_id") String speechId,
            @Query("is_promotion") Boolean promotion,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );
}

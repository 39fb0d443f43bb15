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

    @GET("album_questions/{albumId}")
    rx.Observable<Response<List<AlbumQuestion>>> getAlbumQuestions(@Header("Authorization") String authorization, @Path("albumId") String albumId, @Query("param2") Integer param2, @Query("param3") Integer param3, @Query("param4") String param4, @Query("param5") String param5);
}

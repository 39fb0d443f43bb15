/*
 * Retrofit declarations for discovery lists: people by discovery type, the people of an album, and
 * the question albums with their summary info. Only getAlbumPeople sends an Authorization header;
 * the other three go out without one.
 */
package com.veltadex.sdk.service.api;

import com.veltadex.sdk.service.model.Person;
import com.veltadex.sdk.service.model.QuestionAlbum;
import com.veltadex.sdk.service.model.QuestionAlbumInfo;
import com.veltadex.sdk.service.model.TalentItem;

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

public interface DiscoveryApi {

    /**
     * offset and limit are primitives and always sent, while a null startKey or tag is left out of
     * the query; type fills the path segment and is URL-encoded by Retrofit.
     */
    @GET("discovery/{type}")
    Observable<List<Person>> getPeople(@Path("type") String type, @Query("order_by") String orderBy,
                                       @Query("order") String order, @Query("offset") int offset,
                                       @Query("limit") int limit, @Query("start_key") String startKey,
                                       @Query("tag") String tag);

    @GET("albums/{album_id}/people")
    Observable<List<TalentItem>> getAlbumPeople(@Header("Authorization") String authorization,
                                                @Path("album_id") String albumId, @Query("offset") int offset,
                                                @Query("limit") int limit, @Query("order_by") String orderBy,
                                                @Query("order") String order);

    /**
     * Takes no parameters and yields one object rather than a list.
     */
    @GET("question_albums/info")
    Observable<QuestionAlbumInfo> getQuestionAlbumInfo();

    /**
     * Pages with offset and limit; a null orderBy or order is omitted from the query.
     */
    @GET("question_albums")
    Observable<List<QuestionAlbum>> getQuestionAlbums(@Query("offset") int offset, @Query("limit") int limit,
                                                      @Query("order_by") String orderBy, @Query("order") String order);
}

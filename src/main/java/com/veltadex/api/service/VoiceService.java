/*
 * Retrofit endpoints for media: the account's auto-download list, publishing a voice, and paged
 * lists of a course's sample and lecture voices, returned as VideoInfo items.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.DownloadItem;
import com.veltadex.api.model2.MediaFile;
import com.veltadex.api.model2.VideoInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VoiceService {

    @GET("self/auto/download")
    Observable<List<DownloadItem>> listAutoDownloads(@Header("Authorization") String auth,
                                              @Query("page") Integer page,
                                              @Query("per_page") Integer perPage,
                                              @Query("offset") Integer offset,
                                              @Query("limit") Integer limit);

    @POST("voices/{id}")
    Observable<MediaFile> publishVoice(@Header("Authorization") String auth,
                                @Path("id") String id);

    /**
     * current_id is an optional query value that is left out when null. This method takes no page
     * arguments, so only limit bounds the result.
     */
    @GET("courses/{id}/sample_voices")
    Observable<List<VideoInfo>> listSampleVoices(@Header("Authorization") String auth,
                                             @Path("id") String id,
                                             @Query("current_id") String currentId,
                                             @Query("limit") Integer limit);

    /**
     * Accepts both page/per_page and offset/limit in addition to current_id; any null value is
     * omitted from the query.
     */
    @GET("courses/{id}/lecture_voices")
    Observable<List<VideoInfo>> listLectureVoices(@Header("Authorization") String auth,
                                           @Path("id") String id,
                                           @Query("current_id") String currentId,
                                           @Query("page") Integer page,
                                           @Query("per_page") Integer perPage,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit);


}

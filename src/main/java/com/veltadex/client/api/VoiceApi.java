/*
 * Lists the caller's auto-download items with optional paging, and submits a voice by id.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.AudioInfo;
import com.veltadex.a.o.model.VideoItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * submitVoice sends a POST with no body, only the token header and the id in the path, and decodes
 * its reply as AudioInfo.
 */
public interface VoiceApi {

    /**
     * 查询自动下载
     */
    @GET("self/auto/download")
    Observable<List<VideoItem>> listAutoDownloads(
        @Header("Authorization") String token,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 提交语音
     */
    @POST("voices/{id}")
    Observable<AudioInfo> submitVoice(
        @Header("Authorization") String token,
        @Path("id") String id
    );

}

/*
 * Retrofit calls that read a talk, list talks by library, read a talk question, and list or post
 * replies. Only postTalkReply sends an Authorization header.
 */
package com.veltadex.api.service5;

import com.veltadex.api.qa.model.QuestionRef;
import com.veltadex.api.model6.Column;
import com.veltadex.api.model6.Listening;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TalkService {

//    talk



    @GET("talks/{id}")
    rx.Observable<Column> getTalk(@Path("id") String id);

    /**
     * is_digest is sent as true or false when given and is omitted when null.
     */
    @GET("talks/{id}/replies")
    rx.Observable<List<Listening>> listTalkReplies(@Path("id") String id, @Query("is_digest") Boolean isDigest, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    @GET("talks")
    rx.Observable<List<Column>> listTalks(@Query("library_id") String libraryId, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * Posts with no body; the talk id in the path and the header make up the whole request.
     */
    @POST("talks/{id}/replies")
    rx.Observable<Listening> postTalkReply(@Header("Authorization") String authorization, @Path("id") String id);

    @GET("talks/questions/{id}")
    rx.Observable<QuestionRef> getTalkQuestion(@Path("id") String id);

}

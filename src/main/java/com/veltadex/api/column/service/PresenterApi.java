package com.veltadex.api.column.service;

import com.veltadex.api.reply.model.Reply;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface PresenterApi {

    @GET("presenter/{columnId}")
    rx.Observable<Reply> getPresenter(@Header("Authorization") String authorization, @Path("columnId") String columnId);
}

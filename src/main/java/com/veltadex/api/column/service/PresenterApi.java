/*
 * GETs presenter/{columnId} with the Authorization header and emits one parsed Presenter object.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Presenter;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface PresenterApi {

    @GET("presenter/{columnId}")
    rx.Observable<Presenter> getPresenter(@Header("Authorization") String authorization, @Path("columnId") String columnId);
}

/*
 * Retrofit interface that sets and cancels a reminder for one remind id. Each call sends the
 * caller's Authorization header and returns an rx Observable that makes its request on
 * subscription.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.CancelRemindResponse;
import com.veltadex.api.column.model.RemindResponse;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ColumnRemindApi {

    @POST("remind/{remindId}")
    rx.Observable<RemindResponse> postRemind(@Header("Authorization") String authorization, @Path("remindId") String remindId);

    /**
     * Same path as postRemind; only the HTTP verb differs.
     */
    @DELETE("remind/{remindId}")
    rx.Observable<CancelRemindResponse> deleteRemind(@Header("Authorization") String authorization, @Path("remindId") String remindId);
}

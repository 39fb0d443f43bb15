/*
 * Subscribe and unsubscribe: postSubscribe sends the target in a SubscribeRequest body, while
 * deleteSubscribe puts the same pair in the path.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.CancelSupportResult;
import com.veltadex.api.column.model.SubscribeRequest;
import com.veltadex.api.column.model.SupportResult;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SubscribeApi {

    @POST("subscribe")
    rx.Observable<SupportResult> postSubscribe(@Header("Authorization") String authorization, @Body SubscribeRequest subscribeRequest);

    /**
     * The path adds an s after the type, so targetType "item" and targetId "7" give
     * items/7/subscriptions.
     */
    @DELETE("{target_type}s/{target_id}/subscriptions")
    rx.Observable<CancelSupportResult> deleteSubscribe(@Header("Authorization") String authorization, @Path("target_type") String targetType, @Path("target_id") String targetId);
}

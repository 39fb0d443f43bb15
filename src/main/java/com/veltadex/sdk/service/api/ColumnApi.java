/*
 * Retrofit declarations for one column: adding a member, removing one and reading the column's
 * detail. Each call carries the caller's Authorization header and emits one parsed answer on an
 * RxJava 1 Observable.
 */
package com.veltadex.sdk.service.api;

import com.veltadex.sdk.service.model.AckResult;
import com.veltadex.sdk.service.model.AssistantRequest;
import com.veltadex.sdk.service.model.ColumnDetail;
import com.veltadex.sdk.service.model.OperationResult;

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

public interface ColumnApi {

    /**
     * The AssistantRequest is written into the JSON body by the Gson converter, with role and type
     * under those names.
     */
    @POST("columns/{column_id}/members")
    Observable<OperationResult> setAssistant(@Header("Authorization") String authorization,
                                             @Path("column_id") String columnId, @Body AssistantRequest request);

    /**
     * No body is sent because the removed account is named in the path; the reply is read into
     * AckResult.
     */
    @DELETE("columns/{column_id}/members/{account_id}")
    Observable<AckResult> cancelAssistant(@Header("Authorization") String authorization,
                                          @Path("column_id") String columnId, @Path("account_id") String accountId);

    /**
     * A null shareKey drops the share_key query parameter.
     */
    @GET("columns/{column_id}")
    Observable<ColumnDetail> getDetail(@Header("Authorization") String authorization,
                                       @Path("column_id") String columnId, @Query("share_key") String shareKey);
}

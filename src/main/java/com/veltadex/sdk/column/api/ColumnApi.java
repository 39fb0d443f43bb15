/*
 * Retrofit interface for a column's details and its members. getColumn and getColumnDetail are
 * identical. The two POST methods share one path, as do the two DELETE methods, and within each
 * pair they differ only in the model Gson parses the reply into, so callers can pick the result
 * type they need.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.ActionResult;
import com.veltadex.sdk.column.model.AssistantRequest;
import com.veltadex.sdk.column.model.CancelResult;
import com.veltadex.sdk.column.model.CancelSupportResult;
import com.veltadex.sdk.column.model.ColumnDetail;
import com.veltadex.sdk.column.model.SupportResult;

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

    @GET("columns/{column_id}")
    Observable<ColumnDetail> getColumn(@Header("Authorization") String authorization,
                                       @Path("column_id") String columnId, @Query("share_key") String shareKey);

    /**
     * Same request and result as getColumn.
     */
    @GET("columns/{column_id}")
    Observable<ColumnDetail> getColumnDetail(@Header("Authorization") String authorization,
                                             @Path("column_id") String columnId, @Query("share_key") String shareKey);

    /**
     * Posts the AssistantRequest as the JSON body; postAssistant sends the identical request and
     * reads the reply as SupportResult.
     */
    @POST("columns/{column_id}/members")
    Observable<ActionResult> addMember(@Header("Authorization") String authorization,
                                       @Path("column_id") String columnId, @Body AssistantRequest request);

    /**
     * Both path values are required; Retrofit throws on a null columnId or accountId before
     * sending.
     */
    @DELETE("columns/{column_id}/members/{account_id}")
    Observable<CancelResult> removeMember(@Header("Authorization") String authorization,
                                         @Path("column_id") String columnId, @Path("account_id") String accountId);

    @POST("columns/{column_id}/members")
    Observable<SupportResult> postAssistant(@Header("Authorization") String authorization,
                                            @Path("column_id") String columnId, @Body AssistantRequest request);

    /**
     * Same DELETE as removeMember, parsed into CancelSupportResult instead.
     */
    @DELETE("columns/{column_id}/members/{account_id}")
    Observable<CancelSupportResult> deleteAssistant(@Header("Authorization") String authorization,
                                                    @Path("column_id") String columnId,
                                                    @Path("account_id") String accountId);
}

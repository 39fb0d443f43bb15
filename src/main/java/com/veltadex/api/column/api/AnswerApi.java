/*
 * Three calls keyed by an answer id, each with the Authorization header: getAnswer reads it as a
 * ColumnAnswer, postSupport sends a SupportRequest body, and deleteSupport withdraws support.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.CancelSupportResult;
import com.veltadex.api.column.model.ColumnAnswer;
import com.veltadex.api.column.model.SupportRequest;
import com.veltadex.api.column.model.SupportResult;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AnswerApi {

    @GET("answer/{answerId}")
    rx.Observable<ColumnAnswer> getAnswer(@Header("Authorization") String authorization, @Path("answerId") String answerId);

    @POST("support/{answerId}")
    rx.Observable<SupportResult> postSupport(@Header("Authorization") String authorization, @Path("answerId") String answerId, @Body SupportRequest supportRequest);

    /**
     * Same path as postSupport but sent as DELETE with no body. The answer id in the path alone
     * selects what is removed, and the reply is a CancelSupportResult.
     */
    @DELETE("support/{answerId}")
    rx.Observable<CancelSupportResult> deleteSupport(@Header("Authorization") String authorization, @Path("answerId") String answerId);
}

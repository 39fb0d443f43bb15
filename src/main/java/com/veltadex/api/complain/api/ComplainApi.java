/*
 * POSTs a ComplainInput to the fixed complain path and emits an ActionResult, which keeps no
 * response properties.
 */
package com.veltadex.api.complain.api;

import com.veltadex.api.complain.model.ActionResult;
import com.veltadex.api.complain.model.ComplainInput;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ComplainApi {

    @POST("complain")
    rx.Observable<ActionResult> postComplain(@Header("Authorization") String authorization, @Body ComplainInput complainInput);
}

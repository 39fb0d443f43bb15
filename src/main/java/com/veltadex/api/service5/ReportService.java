/*
 * Submits a ReportRequest to the reports endpoint in one authorized Retrofit POST and emits the
 * OkResponse reply.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.ReportRequest;
import com.veltadex.api.model6.OkResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReportService {

//    report



    @POST("reports")
    rx.Observable<OkResponse> postReport(@Header("Authorization") String authorization, @Body ReportRequest body);

}

/*
 * Reserves a series and cancels that reservation through POST and DELETE on the same
 * series/{id}/reserve path, and fetches the caller's certificate for a column.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.Certificate;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.OkResult;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Neither reserve call sends a body; the id path value is required, and a null one makes Retrofit
 * throw before the request goes out.
 */
public interface SeriesApi {

    /**
     * 取消预约
     */
    @DELETE("series/{id}/reserve")
    Observable<EmptyResponse> cancelReserve(
        @Header("Authorization") String token,
        @Path("id") String id
    );


    /**
     * 获取本人在该专栏的证书信息
     */
    @GET("columns/{id}/self_certificates")
    Observable<Certificate> getSelfCertificates(
        @Header("Authorization") String token,
        @Path("id") String id
    );


    /**
     * 预约
     */
    @POST("series/{id}/reserve")
    Observable<OkResult> reserveSeries(
        @Header("Authorization") String token,
        @Path("id") String id
    );

}

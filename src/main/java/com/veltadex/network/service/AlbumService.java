/*
 * Retrofit interface for album endpoints, resolved against the base URL of the Retrofit that built
 * it; both calls send the caller's Authorization header.
 */
package com.veltadex.network.service;

import com.veltadex.network.model.AlbumDetail;
import com.veltadex.network.model.Order;
import com.veltadex.network.model.OrderRequest;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface AlbumService {

    /**
     * The Response wrapper exposes the HTTP status and headers, so non-2xx replies arrive as a
     * Response instead of an error.
     */
    @GET("albums/{album_id}")
    Observable<Response<AlbumDetail>> getAlbum(
            @Header("Authorization") String authorization,
            @Path("album_id") String id);

    @POST("albums/{album_id}/order")
    Observable<Order> createOrder(
            @Header("Authorization") String authorization,
            @Path("album_id") String id,
            @Body OrderRequest request);
}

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

import rx.d_2;

public interface AlbumService {

    /**
     * Wrapped in Response so the caller can read the HTTP status and headers; createOrder yields
     * only the body.
     */
    @GET("albums/{album_id}")
    d_2<Response<AlbumDetail>> getAlbum(
            @Header("Authorization") String authorization,
            @Path("album_id") String id);

    @POST("albums/{album_id}/order")
    d_2<Order> createOrder(
            @Header("Authorization") String authorization,
            @Path("album_id") String id,
            @Body OrderRequest request);
}

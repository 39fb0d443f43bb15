/*
 * Retrofit interface that marks a code as used, either as an album ticket or as a plain ticket,
 * and returns the Ticket. useTicket and claimTicket send the identical request to
 * tickets/{code}/use.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.Ticket;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface TicketApi {

    @POST("album_tickets/{code}/use")
    public Observable<Ticket> useAlbumTicket(
            @Header("Authorization") String authorization,
            @Path("code") String code
    );

    @POST("tickets/{code}/use")
    public Observable<Ticket> useTicket(
            @Header("Authorization") String authorization,
            @Path("code") String code
    );

    @POST("tickets/{code}/use")
    public Observable<Ticket> claimTicket(
            @Header("Authorization") String authorization,
            @Path("code") String code
    );
}

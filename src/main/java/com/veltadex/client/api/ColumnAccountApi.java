/*
 * Reads and updates the caller's own account record in a column through the accounts/self path,
 * and both calls return the resulting Membership.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.SettingsWrapper;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The PUT body is serialized by the Retrofit's converter; a null body or id throws before any
 * request is sent.
 */
public interface ColumnAccountApi {

    /**
     * 获取个人账号信息
     */
    @GET("columns/{id}/accounts/self")
    Observable<Membership> getSelfAccount(
        @Header("Authorization") String token,
        @Path("id") String id
    );


    /**
     * 更新个人账号信息
     */
    @PUT("columns/{id}/accounts/self")
    Observable<Membership> updateSelfAccount(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body SettingsWrapper request
    );

}

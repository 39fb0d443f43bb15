/*
 * Redeems a code by POSTing a VerificationCode body with the token, and decodes the reply as a
 * ColumnRecord.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.ColumnRecord;
import com.veltadex.a.o.model.VerificationCode;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface RedeemApi {

    /**
     * 兑换码兑换
     */
    @POST("code/redeem")
    Observable<ColumnRecord> redeemCode(
        @Header("Authorization") String token,
        @Body VerificationCode request
    );

}

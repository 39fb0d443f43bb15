/*
 * Retrofit interface for a verification flow. getAlipayVerify reads the current result into
 * AlipayVerifyResult, and postAlipayVerify sends a RealNameInfo body and returns a ResourceUrl.
 * Both pass the caller's Authorization value as a header, and as rx Observables neither request is
 * sent until it is subscribed.
 */
package com.veltadex.api.service6;

import com.veltadex.api.model7.AlipayVerifyResult;
import com.veltadex.api.model7.RealNameInfo;
import com.veltadex.api.model7.ResourceUrl;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface AlipayService {
    // 获取支付宝认证结果
    @GET("self/alipay_verify")
    Observable<AlipayVerifyResult> getAlipayVerify(
            @Header("Authorization") String authorization
    );

    // 提交支付宝认证信息
    @POST("app/alipay_verify")
    Observable<ResourceUrl> postAlipayVerify(
            @Header("Authorization") String authorization,
            @Body RealNameInfo body
    );
}

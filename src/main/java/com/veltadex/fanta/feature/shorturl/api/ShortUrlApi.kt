/*
 * Retrofit endpoint that posts a ShortUrlRequest as the body to a fixed absolute URL and emits the
 * parsed DwzResponse as an Observable.
 */
package com.veltadex.fanta.feature.shorturl.api

import retrofit2.http.Body
import retrofit2.http.POST

import com.veltadex.fanta.feature.shorturl.model.DwzResponse
import com.veltadex.fanta.feature.shorturl.model.ShortUrlRequest

import rx.Observable

interface ShortUrlApi {

    @POST("http://dwz.cn/admin/create")
    fun createShortUrl(@Body request: ShortUrlRequest) : Observable<DwzResponse>

}

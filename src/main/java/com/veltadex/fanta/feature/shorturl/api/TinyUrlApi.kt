/*
 * Retrofit GET that passes the URL as the query parameter url and emits the response as a String.
 */
package com.veltadex.fanta.feature.shorturl.api

import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

interface TinyUrlApi {

    @GET("https://tinyurl.com/api-create.php")
    fun shortenUrl(@Query("url") url : String) : Observable<String>

}

/*
 * Shortens a link by asking the Dwz service first and falling back to the TinyUrl service when no
 * short link comes back. Both requests run on the IO scheduler. A failure of the first request
 * becomes null, which leads to the fallback, and a failure of the fallback emits the original url
 * unchanged.
 */
package com.veltadex.fanta.feature.shorturl.service

import com.veltadex.fanta.feature.http.client.GsonApiClient
import com.veltadex.fanta.feature.http.client.ScalarsApiClient
import com.veltadex.fanta.feature.shorturl.api.ShortUrlApi
import com.veltadex.fanta.feature.shorturl.api.TinyUrlApi
import com.veltadex.fanta.feature.shorturl.model.DwzResponse
import com.veltadex.fanta.feature.shorturl.model.ShortUrlRequest
import rx.Observable
import rx.schedulers.Schedulers

object ShortUrlManager {

    @JvmStatic
    fun shortenUrl(url: String?): Observable<String?> {
        // A null or empty input emits null without making any request.
        if (url == null || url.isEmpty()) {
            return Observable.just(null)
        }
        return requestDwzShortUrl(url).flatMap { dwzResponse ->
            val shortUrl = dwzResponse?.getShortUrl()
            // A null response or an empty ShortUrl both take the fallback.
            if (shortUrl == null || shortUrl.isEmpty()) {
                requestTinyUrl(url)
            } else {
                Observable.just(shortUrl)
            }
        }
    }

    @JvmStatic
    private fun requestDwzShortUrl(url: String): Observable<DwzResponse?> {
        // onErrorReturn turns any failure into a null response, which sends shortenUrl to the
        // fallback.
        return GsonApiClient.getInstance().create(ShortUrlApi::class.java)
                .createShortUrl(ShortUrlRequest(url))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { null }
    }

    @JvmStatic
    private fun requestTinyUrl(url: String): Observable<String?> {
        return ScalarsApiClient.getInstance()
                .create(TinyUrlApi::class.java)
                .shortenUrl(url)
                .subscribeOn(Schedulers.io())
                .onErrorReturn { url }
    }
}

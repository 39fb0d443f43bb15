/*
 * Gson model of the Dwz reply; of its four capitalised fields, only the short URL is exposed.
 */
package com.veltadex.fanta.feature.shorturl.model

import com.google.gson.annotations.SerializedName

class DwzResponse {

    @SerializedName("Code")
    private var code: Int? = null
    @SerializedName("ShortUrl")
    private var shortUrl: String? = null
    @SerializedName("LongUrl")
    private var longUrl: String? = null
    @SerializedName("ErrMsg")
    private var errMsg: String? = null

    fun getShortUrl(): String? = shortUrl
}

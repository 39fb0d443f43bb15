/*
 * Request body that Gson serialises as a single "url" field.
 */
package com.veltadex.fanta.feature.shorturl.model

import com.google.gson.annotations.SerializedName

class ShortUrlRequest(@SerializedName("url") private val url: String)

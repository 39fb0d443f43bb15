/*
 * Pairs an Int id with a URL string; both are read-only.
 */
package com.veltadex.fanta.feature.smallclass.model2

class UrlItem(val id: Int, val url: String)

/*
 * Holds a page id, one image URL and a list of image strings.
 */
package com.veltadex.fanta.feature.smallclass.model2

class PageImages(val pageId: Int, val imageUrl: String, val images: List<String>)

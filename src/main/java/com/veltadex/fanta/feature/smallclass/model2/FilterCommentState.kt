/*
 * Read-only record of a comment filter's id, type, filter id, FirstlyCommentId and selection flag.
 */
package com.veltadex.fanta.feature.smallclass.model2

class FilterCommentState(val id: Int,
                         val filterType: String,
                         val filterId: String,
                         val FirstlyCommentId: String,
                         val selected: Boolean)

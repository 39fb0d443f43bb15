/*
 * Pairs a list position with a firstlyCommentId string; both are read-only.
 */
package com.veltadex.fanta.feature.smallclass.model2

class FirstlyComment(val position: Int, val firstlyCommentId: String)

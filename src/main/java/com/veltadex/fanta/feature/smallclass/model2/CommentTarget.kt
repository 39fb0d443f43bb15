/*
 * Immutable holder for a comment target's id, type, comment id and two flags.
 */
package com.veltadex.fanta.feature.smallclass.model2

class CommentTarget(val id: Int, val targetType: String,
                    val commentId: String,
                    val checked: Boolean, val selected: Boolean)

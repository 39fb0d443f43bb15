/*
 * Describes a share target: nullable title and description, required id and type, plus a shareable
 * flag.
 */
package com.veltadex.fanta.feature.smallclass.model2

class ShareTarget(val title: String?,
                  val description: String?,
                  val targetId: String,
                  val targetType: String,
                  val shareable: Boolean)

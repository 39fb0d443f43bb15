/*
 * Pairs a fixed column id with a mutable, nullable title.
 */
package com.veltadex.fanta.feature.smallclass.model

class ColumnInfo(val id: String,
                 var title: String?) {
}

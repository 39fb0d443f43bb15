/*
 * Key for ModelListStore matching: two keys match when they are the same object or both are
 * ColumnTargetKey with equal target ids, and text is never compared.
 */
package com.veltadex.fanta.feature.column.model

import com.veltadex.fanta.common.helper.ModelListStore

class ColumnTargetKey(private val targetId: String) : ModelListStore.Matchable {

    var text: String? = null

    override fun matches(other: ModelListStore.Matchable?): Boolean {
        if (this == other) {
            return true
        }
        val key = other as? ColumnTargetKey
        return key?.targetId != null && key.targetId == targetId
    }
}

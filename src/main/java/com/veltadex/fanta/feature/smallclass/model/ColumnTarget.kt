/*
 * Identifies a column for ModelListStore matching: targets match when equal, or when both are
 * ColumnTarget with the same columnId, whatever their title and subtitle.
 */
package com.veltadex.fanta.feature.smallclass.model

import com.veltadex.fanta.common.helper.ModelListStore

class ColumnTarget(val columnId: String) : ModelListStore.Matchable {
    // 为实现 matches，构造函数的参数值必须加 val
    var title: String? = null
    var subtitle: String? = null

    override fun matches(other: ModelListStore.Matchable?): Boolean {
        if (this == other) {
            return true
        }
        if (other is ColumnTarget) {
            val target = other as ColumnTarget?
            if (target!!.columnId == columnId) {
                return true
            }
        }
        return false
    }
}

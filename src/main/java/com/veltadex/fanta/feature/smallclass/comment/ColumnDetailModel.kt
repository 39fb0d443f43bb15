/*
 * Holds the paged AnswerComment list for one column id, together with its Course2 detail and a
 * page counter; clear also drops the detail.
 */
package com.veltadex.fanta.feature.smallclass.comment

import com.veltadex.api.model.AnswerComment
import com.veltadex.api.model.Course2
import com.veltadex.fanta.common.model.paging.DataList

/**
 * 某个课堂的分页数据，附带课堂详情与页码
 */
class ColumnDetailModel(val columnId: String?) : DataList<AnswerComment>(){

    var columnDetail: Course2? = null
    var pageNumber = 0

    override fun clear() {
        super.clear()
        columnDetail = null
    }
}

/*
 * Holds the paged course items for the category list together with the selected sort type, which
 * starts as "recommend".
 */
package com.veltadex.fanta.feature.tag.model

import com.veltadex.api.course.model.CourseItem
import com.veltadex.fanta.common.model.paging.DataList

/**
 * 分类列表页面的数据代理
 */
class CategoryDataHelper : DataList<CourseItem>() {
    var sortType: String = "recommend"

    fun findCourse(targetId: String): CourseItem? {
        return null
    }
}

/*
 * Holds one item of type T with its column, related column, course info, article and exercise
 * status; reset clears every field and is open so that subclasses can extend it.
 */
package com.veltadex.fanta.feature.smallclass.comment

import com.veltadex.api.model.Article
import com.veltadex.api.model.Article2
import com.veltadex.api.model.Course2
import com.veltadex.api.v2.model.Exercise

/**
 * 保存一个条目及其相关的课堂、课程数据
 */
open class DetailState<T> {
    var item: T? = null
    var columnDetail: Course2? = null
    var relatedColumnDetail: Course2? = null
    var courseInfo: Article2? = null
    var extra: Article? = null
    var status: Exercise? = null

    open fun reset() {
        item = null
        columnDetail = null
        relatedColumnDetail = null
        courseInfo = null
        extra = null
        status = null
    }

}

package com.veltadex.fanta.feature.tag.model.params

import com.google.gson.annotations.SerializedName

/**
 * 标签筛选的请求参数
 */
class TagListParams(
    // 页面 id
    @SerializedName("page_id") val pageId: Int,
    // 排序方式
    @SerializedName("sort_type") val sortType: String
)

package com.veltadex.fanta.feature.smallclass.model

import com.google.gson.annotations.SerializedName
import com.veltadex.api.model.Course2
import com.veltadex.api.model2.Course

/**
 * 课程卡片：course 数据与 columnDetail
 */
class CourseItem (@SerializedName("course") val course: Course,
                  @SerializedName("column_detail") val columnDetail: Course2,
                  @SerializedName("choose_course") var chooseCourse: Boolean){//选择课程
}

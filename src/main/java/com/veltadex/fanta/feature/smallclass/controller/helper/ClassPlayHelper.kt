/*
 * Holds the lesson id, exercise id, class detail and resource id of one lesson page, next to its
 * fragment and page id. The setters are private, so bindData is the only writer, and it overwrites
 * all four values at once, nulls included.
 */
package com.veltadex.fanta.feature.smallclass.controller.helper

import android.support.v4.app.Fragment
import com.veltadex.openapi.fantaclassv1.model.ClassDetail

/**
 * 课时详情页的播放信息：当前页面对应的课时、作业、班级和媒体资源
 */
class ClassPlayHelper(val fragment: Fragment, val pageId: Int) {

    var lessonId: String? = null
        private set
    var exerciseId: String? = null
        private set
    var classDetail: ClassDetail? = null
        private set
    var resourceId: String? = null
        private set

    fun bindData(lessonId: String?, exerciseId: String?, classDetail: ClassDetail?, resourceId: String?) {
        this.lessonId = lessonId
        this.exerciseId = exerciseId
        this.classDetail = classDetail
        this.resourceId = resourceId
    }

}

/*
 * Drives the homework web page on a lesson page, building on ClassLessonHomeworkHelper's
 * expandableView and release. bindLesson loads the lesson's homework page from the host that
 * Fantav1NetManager reports and sets homeworkUnavailable from the lesson's completion flag.
 * setExpanded folds or unfolds the view and writes the same flag. onDestroy hands cleanup to
 * release.
 */
package com.veltadex.fanta.feature.smallclass.controller.helper

import android.content.Context
import android.view.View
import com.veltadex.api.header.Fantav1NetManager
import com.veltadex.fanta.common.view.style.WebViewUtils
import com.veltadex.fanta.feature.smallclass.view.customview.ClassHomeworkExpandableView
import com.veltadex.openapi.fantaclassv1.model.Lesson

/**
 * 课时详情页的作业处理器：作业网页随课时加载，可展开或收起
 */
class ClassHomeworkHelper(context: Context, container: View?, pageId: Int) :
        ClassLessonHomeworkHelper(context, container, pageId) {

    val homeworkView: ClassHomeworkExpandableView
        get() = expandableView

    fun setExpanded(expanded: Boolean) {
        homeworkUnavailable = expanded
        if (expanded) {
            expandableView.expand()
        } else {
            expandableView.shrink()
        }
    }

    /**
     * A lesson without an exercise loads nothing.
     */
    fun bindLesson(lesson: Lesson) {
        // Without the web view inside the expandable view, nothing is loaded and the flag keeps
        // its value.
        val webView = expandableView.class_homework_web_view ?: return
        if (lesson.exerciseId.isNullOrEmpty()) {
            return
        }
        // A lesson whose isCompleted is false or null marks the homework unavailable.
        homeworkUnavailable = lesson.isCompleted != true
        // The client is set before loadUrl, so the first page load already goes through it.
        WebViewUtils.setupWebView(webView, null, ClassLessonHomeworkHelper.HomeworkWebViewClient())
        webView.loadUrl(StringBuilder()
                .append("https://")
                .append(Fantav1NetManager.getInstance().host)
                .append("/webview/class_lesson/")
                .append(lesson.id)
                .append("/homework")
                .toString())
    }

    fun onDestroy() {
        release()
    }
}

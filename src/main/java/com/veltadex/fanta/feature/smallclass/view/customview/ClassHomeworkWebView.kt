/*
 * Homework web view whose collapsed height comes from the lesson homework dimension, the same
 * value ClassHomeworkExpandableView compares against.
 */
package com.veltadex.fanta.feature.smallclass.view.customview

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.customview.DefaultHeightWebView

/**
 * 课程作业网页
 * */
class ClassHomeworkWebView : DefaultHeightWebView {

    override val defaultHeight = resources.getDimensionPixelOffset(
            R.dimen.class_lesson_homework_web_view_default_height)

    @JvmOverloads
    constructor(
            context: Context,
            set: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(context, set, defStyleAttr)

    @TargetApi(21)
    constructor(
            context: Context,
            set: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, set, defStyleAttr)
}

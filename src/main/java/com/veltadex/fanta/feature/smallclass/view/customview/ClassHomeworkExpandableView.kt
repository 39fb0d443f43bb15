/*
 * Wraps a ClassHomeworkWebView with a shade overlay and expand and shrink toggles. A click on the
 * expand text or on the shade opens the web view fully. A click on the shrink text first posts a
 * UnitId carrying the stored page id on RxBus, then collapses the web view. After each change, a
 * posted check compares the web view's measured height with the shared default height to choose
 * which toggle to show. setPageId should be called before a shrink click, or the posted id is 0.
 */
package com.veltadex.fanta.feature.smallclass.view.customview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.customview.DrawableTextView
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.model2.UnitId

/**
 * 可展开收起的课程作业
 * */
class ClassHomeworkExpandableView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var class_homework_web_view: ClassHomeworkWebView? = null

    var constraint_layout_shade: ConstraintLayout? = null

    var drawable_text_view_click_to_expand: DrawableTextView? = null

    private var shrinkTextView: DrawableTextView? = null

    private var pageId = 0

    /**
     * Read from the same dimension the web view uses as its own default height, so both share one
     * threshold.
     */
    private val defaultHeight = resources.getDimensionPixelOffset(
            R.dimen.class_lesson_homework_web_view_default_height)

    /**
     * One listener serves all three views and switches on the clicked view's id.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClicked(viewId: Int, view: View?) {
            when (viewId) {
                R.id.drawable_text_view_click_to_expand, R.id.constraint_layout_shade ->
                    expand()
                R.id.drawable_text_view_click_to_shrink -> {
                    RxBus.post(UnitId(pageId))
                    shrink()
                }
            }
        }
    }

    init {
        LayoutInflaterUtils.inflate(R.layout.class_homework_expandable_view, this, true)
        class_homework_web_view = findViewById(R.id.class_homework_web_view)
        constraint_layout_shade = findViewById(R.id.constraint_layout_shade)
        drawable_text_view_click_to_expand = findViewById(R.id.drawable_text_view_click_to_expand)
        shrinkTextView = findViewById(R.id.drawable_text_view_click_to_shrink)
        // The shade gets no listener here; it only becomes clickable after shrink() attaches one.
        drawable_text_view_click_to_expand?.setOnClickListener(gkOnClickListener)
        shrinkTextView?.setOnClickListener(gkOnClickListener)

    }

    // Offers "shrink" once the web view is taller than its default height, otherwise "expand"
    private fun updateToggleVisibility() {
        if ((class_homework_web_view?.measuredHeight ?: 0) > defaultHeight) {
            shrinkTextView?.visibility = View.VISIBLE
            drawable_text_view_click_to_expand?.visibility = View.GONE
        } else {
            shrinkTextView?.visibility = View.GONE
            drawable_text_view_click_to_expand?.visibility = View.VISIBLE
        }
    }

    fun expand(updateVisibility: Boolean = true) {
        constraint_layout_shade?.visibility = View.GONE
        constraint_layout_shade?.setOnClickListener(null)
        class_homework_web_view?.setExpanded(true)
        // Posting defers the check until after the next layout, when measuredHeight reflects the
        // expanded web view; passing false leaves both toggles as they were.
        if (updateVisibility) post { updateToggleVisibility() }
    }

    fun shrink() {
        constraint_layout_shade?.visibility = View.VISIBLE
        constraint_layout_shade?.setOnClickListener(gkOnClickListener)
        class_homework_web_view?.setExpanded(false)
        post { updateToggleVisibility() }
    }

    fun setPageId(pageId: Int) {
        this.pageId = pageId
    }
}

/*
 * A WebView whose height is capped at the subclass's defaultHeight until setExpanded(true) lifts
 * the cap. setExpanded requests a layout so that the next onMeasure uses the new limit.
 */
package com.veltadex.fanta.common.view.customview

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView

/**
 * 固定默认高度的Webview
 */
abstract class DefaultHeightWebView : WebView {

    abstract val defaultHeight: Int

    private var expanded: Boolean = false

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced by an AT_MOST cap. Int.MAX_VALUE / 4 stays inside
        // the size bits of a MeasureSpec, because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(if (expanded) Int.MAX_VALUE / 4 else defaultHeight, View.MeasureSpec.AT_MOST))
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        requestLayout()
    }
}
